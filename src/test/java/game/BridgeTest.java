/*
 * Checks two bridge commands from the game. SetClipboardData puts its argument on the system
 * clipboard and answers the game through CallBackToJS with "0". Report passes event_id and the
 * customizeEvent object to the track plugin's customizeEvent as two arguments.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void setClipboardDataFillsTheClipboardAndAnswersTheGame() throws Exception {
        Device device = new Device();
        device.run("start", "SDKManager SetClipboardData hello");
        ClipboardManager clipboard = (ClipboardManager) device.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read back from the first item of the primary clip, which is where the
        // command put it.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertThat(device.output(), containsString("CallBackToJS(SDKManager, \"SetClipboardData\", \"0\")"));
    }

    @Test
    public void reportReachesTheTrackPluginsCustomizeEvent() throws Exception {
        Device device = new Device();
        device.run("start", "SDKManager Report {\"event_id\":301,\"customizeEvent\":{\"step\":\"tutorial\"}}");
        // The track line prints the argument list: the number 301, then the customizeEvent object
        // serialized again.
        assertThat(device.output(), containsString("[track] customizeEvent [301, {\"step\":\"tutorial\"}]"));
    }
}
