/*
 * Checks that an age under 8 blocks payment with the national-rule dialog, in two cases: when the
 * age comes from values stored in the "limit" preferences before launch, and when it was just
 * verified through the visitor payment dialog.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import android.content.Context;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayUnder8Test {

    @Test
    public void aChildUnderEightCannotPay() throws Exception {
        // Verified at six on an earlier launch; this launch pays before any verification answer.
        RuntimeEnvironment.getApplication().getSharedPreferences("limit", Context.MODE_PRIVATE).edit()
                .putBoolean("verificationOpen", true).putBoolean("limitOpen", true)
                .putBoolean("verify", true).putInt("age", 6).apply();
        // This device pays right after start, without Login, so the refusal comes before any fresh
        // verification.
        Device earlier = new Device();
        earlier.run("start", Players.pay("o-0", 100));
        assertThat(earlier.output(), containsString("[dialog] LimitDialog | 按国家规定，未满8周岁的玩家暂时不能充值。 | 确认"));
        earlier.run("press 确认");

        // verifiedByPaying passes the visitor refusal and verifies with a birth year six years
        // back. The payment of 100 is far under the 5000 cap, so the refusal that follows is the
        // age rule.
        Device device = Players.verifiedByPaying(Players.idNumber(6));
        device.run(Players.pay("o-1", 100));
        assertThat(device.output(), containsString("[dialog] LimitDialog | 按国家规定，未满8周岁的玩家暂时不能充值。 | 确认"));
    }
}
