/*
 * Checks payment limits for a minor verified by paying. Each paid order answers PayCallback,
 * orders above the no-report range reach AppLog's onEventPurchase, and an order past the 30-day
 * total is refused with the amount still allowed.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;

import com.track.sdk.TrackSDK;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaidOrderTest {

    @Test
    public void paidOrdersAddUpToTheMonthAndReachToutiao() throws Exception {
        TrackSDK.setPaid(true);
        Device device = Players.verifiedByPaying(Players.idNumber(14));
        device.run(Players.pay("o-1", 600));
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"order\":\"o-1\",\"product_id\":\"12\",\"amount\":600,\"code\":0}')"));
        // 600 lies in toutiao_purchase_no_report_range (0_600).
        assertThat(device.output(), not(containsString("onEventPurchase")));

        device.run(Players.pay("o-2", 5000), Players.pay("o-3", 5000), Players.pay("o-4", 5000));
        // The 5000 orders are reported as amount=50, matching the 50 元 per payment in the limit
        // message.
        assertThat(device.output(), containsString("[AppLog] onEventPurchase amount=50"));
        // 15600 of the 30 days' 20000 are spent: 5000 more is refused.
        device.run(Players.pay("o-5", 5000));
        assertThat(device.output(), containsString("超过限额， 8-16 周岁的用户，每次充值不得超过 50 元，30 天累计充值不得超过 200 元。"));
        device.run("press 确认");
        // canChargeMoney is 20000 - 15600 = 4400, the part of the 30-day total still open.
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"code\":1002,\"canChargeMoney\":4400}')"));
    }
}
