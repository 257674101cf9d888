/*
 * Checks a verified minor's daily play limit: no dialog before the limit, a stored day row for
 * today, the limit dialog after it, and a button that finishes the activity and kills the process.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MinorLimitTest {

    @Test
    public void aMinorPlaysNinetyMinutesADayAndKnowItEndsTheApp() throws Exception {
        Device device = Players.verifiedMinor(12, "{\"verification_open\":true,\"limit_open\":true}");
        // The visitor's two minutes count too.
        device.run("wait 5000");
        assertThat(device.output(), not(containsString("当天游戏时长已达到上限")));
        // Day rows carry the device's date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // LitePal reads the LimitBean table, and the test needs at least one row carrying today's
        // date string.
        assertFalse(LitePal.where("date = ?", today).find(LimitBean.class).isEmpty());
        device.run("wait 400");
        assertThat(device.output(), containsString("[dialog] LimitDialog | 按国家规定，当天游戏时长已达到上限，请明天再继续游戏。 | 知道了"));
        device.run("press 知道了");
        assertTrue(device.activity().isFinishing());
        // ShadowProcess.wasKilled reports whether this pid was passed to Process.killProcess.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
