/*
 * Checks full-screen ads through the script callbacks: the interstitial shows and closes
 * incomplete, the reward completes, and a second reward show fails.
 */
package com.braletor.ads;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest {

    @Test
    public void interstitialAndRewardShowThroughTheirAdaptersAndOnlyWhenLoaded() throws Exception {
        Device device = new Device();
        // InitAd runs before the show so that the ads are loaded first.
        device.run("start", "SDKManager InitAd", "ad interstitial 1002");
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adShowSuccess({\"adType\":\"interstitial\",\"adViewConfig\":\"\"})"));
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adClosed({\"adType\":\"interstitial\",\"isComplete\":false})"));

        device.run("ad reward 1003");
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adShowComplete('reward')"));
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adClosed({\"adType\":\"reward\",\"isComplete\":true})"));

        // Showing the same position again fails, because its one loaded ad has just been shown.
        device.run("ad reward 1003");
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adShowFail('reward')"));
    }
}
