/*
 * Starts the app, then checks what the engine receives and what the game's Init is answered with.
 * start shows the splash and hands the engine a URL built from the config ids. Init then loads the
 * track plugin, requests permissions and starts AppLog, and it answers with the same ids plus
 * device info; hideSplash closes the splash. A second Device in the same test sees is_first_run
 * false.
 */
package game;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startReachesTheEngineWithTheConfigIdsAndInitAnswersTheValuesOnceAFirstRun() throws Exception {
        Device device = new Device();
        device.run("start");
        assertTrue(JSBridge.mSplashDialog.isShowing());
        ViewGroup content = device.activity().findViewById(android.R.id.content);
        // The engine's view here is a TextView holding the game URL, so the URL is read off the
        // content view's first child.
        String gameUrl = ((TextView) content.getChildAt(0)).getText().toString();
        assertThat(gameUrl, startsWith("https://game-cdn.example/android/index.js?"));
        // These ids must match app_id, platform_id, channel_id and distributor_id in the
        // InitCallback below.
        assertThat(gameUrl, containsString("&pid=1&appId=1001&channelId=10&distributorId=3"));
        assertThat(gameUrl, containsString("serverUrl=https://game-server.example&"));

        device.run("SDKManager Init {}", "JSBridge hideSplash");
        String out = device.output();
        assertThat(out, containsString("[track] plug-in SDK init"));
        File plugin = new File(device.activity().getDir("plugins", Context.MODE_PRIVATE), "com.track.sdk.apk");
        // The copied plugin APK must not be writable by its owner, because recent Android versions
        // refuse to load code from a file the app can still write.
        assertFalse(Files.getPosixFilePermissions(plugin.toPath()).contains(PosixFilePermission.OWNER_WRITE));
        assertThat(out, containsString("[device] opened android.content.pm.action.REQUEST_PERMISSIONS"));
        assertThat(out, containsString("[AppLog] init appId=tt-1001 channel=bradedex"));
        assertThat(out, containsString("SDKManager.InitCallback('{\"app_id\":1001,\"channel_id\":10,\"platform_id\":1,\"distributor_id\":3,\"deviceInfo\":{"));
        assertThat(out, containsString("\"is_first_run\":true"));
        // Outside the test pack no debug key is sent at all, whereas TestPackTest expects
        // "debug":true.
        assertThat(out, not(containsString("\"debug\"")));
        assertFalse(JSBridge.mSplashDialog.isShowing());
        assertEquals("https://game-cdn.example/apk/1.xml", SDKManager.GetApkUpdateUrl());

        // Robolectric resets app state only between tests, so this second Device sees what the
        // first one stored, and its run no longer counts as the first.
        Device again = new Device();
        again.run("start", "SDKManager Init {}");
        assertThat(again.output(), containsString("\"is_first_run\":false"));
    }
}
