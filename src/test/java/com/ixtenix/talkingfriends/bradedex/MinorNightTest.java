/*
 * Checks that Players.verifiedMinor with 23 and both switches on shows the night-time limit dialog
 * after a short wait.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinorNightTest {

    @Test
    public void aMinorCannotPlayAtNight() throws Exception {
        Device device = Players.verifiedMinor(23, "{\"verification_open\":true,\"limit_open\":true}");
        device.run("wait 60");
        // The dialog's name, its message and its button text must all match.
        assertThat(device.output(), containsString("[dialog] LimitDialog | 因未满18周岁，晚上 22 点 - 早上 8 点暂时不能进行游戏。 | 知道了"));
    }
}
