/*
 * With the network off, start shows a dialog offering network settings instead of starting the
 * engine. Yes opens the wireless settings, and coming back with the network on checks again and
 * starts the engine. No finishes the activity.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void yesOpensTheWirelessSettingsAndComingBackChecksAgain() throws Exception {
        Device device = new Device();
        device.run("network off", "start");
        assertThat(device.output(), containsString("[dialog] AlertDialog | 连接失败，请检查网络或与开发商联系 | 是否对网络进行设置? | 是 | 否"));
        assertThat(device.output(), not(containsString("engine started")));
        device.run("press 是");
        assertThat(device.output(), containsString("[device] opened android.settings.WIRELESS_SETTINGS"));
        // The network is turned on before return, so the check made on coming back passes and the
        // engine starts only at this point.
        device.run("network on", "return");
        assertThat(device.output(), containsString("[LayaAir] engine started"));
    }

    @Test
    public void noFinishesTheActivity() throws Exception {
        Device device = new Device();
        device.run("network off", "start", "press 否");
        assertTrue(device.activity().isFinishing());
    }
}
