/*
 * Checks that Logout answers the game script at once, keeps the activity alive, and schedules the
 * exit one second later on the main looper.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import launcher.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutAnswersTheGameAndEndsTheAppOneSecondLater() throws Exception {
        Device device = new Device();
        device.run("start", "SDKManager Login");
        device.exec("SDKManager Logout");
        // idle runs only the tasks due now and does not move the clock, so the delayed exit stays
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertThat(device.output(), containsString("RunJS: SDKManager.LogoutCallback('')"));
        // The activity is not finishing yet, even though the callback has already run.
        assertFalse(device.activity().isFinishing());
        // What is due next is the exit (the running of it would end this JVM).
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1000),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
