/*
 * Checks that a failed ad-config request reports adConfigFail to the game script with a code and a
 * message, and leaves Constant at its local defaults. The failures come from an unknown app, an
 * unreachable service and a body that is not the service's JSON.
 */
package com.braletor.ads;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFailTest {

    /**
     * These are the values Constant holds when no config has been applied; AdsTest shows the
     * server's values replacing them on success.
     */
    private static void assertLocalFallbacks() {
        assertEquals("topon-app-1001", Constant.CHANNEL_AD_APP_ID);
        assertEquals("topon-key-1001", Constant.CHANNEL_AD_KEY_ID);
        assertEquals(1, Constant.AGREEMENT_IS_SHOW);
        assertEquals(0, Constant.AGREEMENT_IS_CLOSE);
        assertEquals("http://cdn.adservice.example/", Constant.URL_AGREEMENT);
    }

    @Test
    public void anUnknownAppOrAnUnreachableServiceFailsTheConfigOverLocalDefaults() throws Exception {
        Device device = new Device();
        device.run("adservice /adservice/other-app.json", "start", "SDKManager InitAd");
        // An HTTP error gives its status as code and its reason as message.
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adConfigFail({\"code\":404,\"message\":\"Not Found\"})"));
        assertLocalFallbacks();

        device.run("adservice off", "SDKManager InitAd");
        // Errors with no HTTP status use code -1 and the exception's text as message.
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adConfigFail({\"code\":-1,\"message\":\"java.net.ConnectException"));
        assertLocalFallbacks();
    }

    @Test
    public void answersOutsideTheServicesJsonTakeTheFailurePathsAndAnEntryWithoutServerIdIsSkipped() throws Exception {
        Device device = new Device();
        device.run("adservice /adservice/not-json.json", "start", "SDKManager InitAd");
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adConfigFail({\"code\":-1,\"message\":\"com.google.gson.JsonSyntaxException: empty ad config\"})"));
        assertLocalFallbacks();

        device.run("adservice /adservice/no-server-id.json", "SDKManager InitAd");
        // The answer still succeeds: its first entry starts with ad_position rather than
        // server_id, because the entry without one is left out.
        assertThat(device.output(), containsString("RunJS: JKAndroidAd.adConfigSuccess({\"code\":0,\"data\":[{\"ad_position\""));
    }
}
