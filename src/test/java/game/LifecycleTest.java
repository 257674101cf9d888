/*
 * Checks that bridge calls made after create but before start are kept and replayed once the
 * plugin is up. It also checks that each activity lifecycle step reaches the track plugin, AppLog
 * and the game, with the engine's own pause arriving on a delay.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import launcher.Device;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void callsBeforeThePluginIsUpAreReplayedAndTheLifecycleIsForwarded() throws Exception {
        Device device = new Device();
        device.run("create", "SDKManager Login", "start");
        String out = device.output();
        assertThat(out, containsString("SDKManager.LoginCallback('{\"open_id\":\"dev-"));
        // onActivityResume must show after the echoed start, since the plugin is only up from
        // there.
        assertThat(out.substring(out.indexOf("> start")), containsString("[track] onActivityResume"));

        // Pause goes through exec, and the main looper is stepped by hand. idle() runs only what
        // is due now, so the engine's pause stays missing until idleFor moves the clock 100 ms.
        device.exec("pause");
        shadowOf(Looper.getMainLooper()).idle();
        out = device.output();
        assertThat(out, containsString("[track] onActivityPause"));
        assertThat(out, containsString("[track] onActivityStop"));
        assertThat(out, containsString("[AppLog] onPause"));
        assertThat(out, containsString("RunJS: SDKManager.AppStopCallback('')"));
        assertThat(out, not(containsString("game_plugin_onPause")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertThat(device.output(), containsString("[LayaAir] game_plugin_onPause"));

        device.run("resume");
        assertThat(device.output(), containsString("RunJS: SDKManager.AppResumeCallback('')"));
        // Coming back from pause reaches the track plugin as onActivityRestart, as well as
        // reaching the game as AppResumeCallback.
        assertThat(device.output(), containsString("[track] onActivityRestart"));
    }
}
