/*
 * Runs the whole ad path. A config success replaces the local Constant values, the three adapters
 * load their server ids, and a banner is shown at the bottom and then closed. A second Device
 * checks that the banner also shows in a fresh activity.
 */
package com.braletor.ads;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Looks only at the decor view's direct children for a FrameLayout whose first child is an
     * ATBannerView. It returns null when there is none, which is how the close is checked.
     */
    private static View bannerFrame(Device device) {
        ViewGroup decor = (ViewGroup) device.activity().getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildCount() > 0
                    && ((FrameLayout) child).getChildAt(0) instanceof ATBannerView) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theConfigChainLoadsTheAdaptersAndTheBannerShowsAndCloses() throws Exception {
        Device device = new Device();
        device.run("start", "SDKManager InitAd");
        String out = device.output();
        assertThat(out, containsString("RunJS: JKAndroidAd.adConfigSuccess({\"code\":0,\"data\":[{\"server_id\":\"1\""));
        // The server's app id, ending in -live, replaces the local topon-app-1001 that
        // AdConfigFailTest expects after failures.
        assertEquals("topon-app-1001-live", Constant.CHANNEL_AD_APP_ID);
        assertThat(out, containsString("[TopOn] load banner topon-banner-1001-live"));
        assertThat(out, containsString("[TopOn] load interstitial topon-inter-1001-live"));
        assertThat(out, containsString("[TopOn] load rewardvideo topon-reward-1001-live"));
        assertThat(out, containsString("RunJS: JKAndroidAd.adLoadSuccess('banner')"));
        assertThat(out, containsString("RunJS: JKAndroidAd.adLoadSuccess('interstitial')"));
        assertThat(out, containsString("RunJS: JKAndroidAd.adLoadSuccess('reward')"));
        // The agreement values flip from the local 1 and 0, and the URL gains a path.
        assertEquals(0, Constant.AGREEMENT_IS_SHOW);
        assertEquals(1, Constant.AGREEMENT_IS_CLOSE);
        assertEquals("http://cdn.adservice.example/agreement/1001.html", Constant.URL_AGREEMENT);

        device.run("SDKManager showBannerAd 1001");
        View frame = bannerFrame(device);
        assertNotNull(frame);
        // The banner frame sits at the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        // adViewConfig carries the banner's size as escaped JSON, starting with width.
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adShowSuccess({\"adType\":\"banner\",\"adViewConfig\":\"{\\\"width\\\":"));

        // The game started again in a new activity shows the loaded banner there.
        Device again = new Device();
        again.run("start", "SDKManager showBannerAd 1001");
        assertNotNull(bannerFrame(again));

        // Pressing the button with this label removes the frame from the decor view and reports
        // adClosed with isComplete false.
        again.run("press 关闭");
        assertNull(bannerFrame(again));
        assertThat(again.output(), containsString("RunJS: JKAndroidAd.adClosed({\"adType\":\"banner\",\"isComplete\":false})"));
    }
}
