/*
 * Checks that a verified minor's play limit follows the service's holiday_limit_minute when the
 * answer's day_type is 2.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayLimitTest {

    @Test
    public void onAHolidayTheServicesHolidayLimitApplies() throws Exception {
        Device device = Players.verifiedMinor(12, "{\"verification_open\":true,\"limit_open\":true,\"day_type\":2,\"holiday_limit_minute\":30}");
        // The two waits bracket the limit: there is no limit dialog after the first wait and there
        // is one after the second.
        device.run("wait 1500");
        assertThat(device.output(), not(containsString("当天游戏时长已达到上限")));
        device.run("wait 300");
        assertThat(device.output(), containsString("[dialog] LimitDialog | 按国家规定，当天游戏时长已达到上限，请明天再继续游戏。 | 知道了"));
    }
}
