/*
 * Checks that login reports code 1 while the network is off. Once it is on, login answers with an
 * open_id and token, registers the user with AppLog and stores the account's verification state.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginFailsWithoutTheNetworkThenSucceedsWithTheDeviceAccount() throws Exception {
        Device device = new Device();
        device.run("start", "network off", "SDKManager Login");
        assertThat(device.output(), containsString("RunJS: SDKManager.LoginCallback('{\"code\":1}')"));

        device.run("network on", "SDKManager Login");
        String out = device.output();
        assertThat(out, containsString("\",\"account_type\":1,\"code\":0,\"abTest\":{\"group\":\""));
        // The prefix {"open_id":" is 12 characters long, so the id runs from there up to the token
        // key.
        String openId = out.substring(out.indexOf("{\"open_id\":\"") + 12, out.indexOf("\",\"token\":\""));
        assertThat(out, containsString("[AppLog] setUserUniqueID " + openId));
        assertThat(out, containsString("[AppLog] onEventRegister device true"));
        // The verification state was asked for this account: a visitor, with both switches on.
        assertFalse(LimitUtils.getInstance().getSP().getBoolean("verify", true));
        assertEquals(1, LimitUtils.getInstance().getAccountType());
    }
}
