/*
 * Drives one device through the payment limits. A visitor's refused payment answers code 1003 with
 * nothing chargeable. A verified 14-year-old's oversized payment is refused by the age-band dialog
 * and answers 1002 with the per-charge cap. An allowed payment is tracked and answered as unpaid,
 * with the order echoed back.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void limitsRefuseWithTheirDialogAndAnAllowedPaymentIsAnsweredUnpaid() throws Exception {
        Device device = new Device();
        // Pressing 取消 on the visitor refusal dialog is what produces the 1003 answer checked
        // below.
        device.run("start", "SDKManager Login", Players.pay("o-1", 600), "press 取消");
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"code\":1003,\"canChargeMoney\":0}')"));

        // Order o-2 brings up the same visitor refusal, and its 前往实名 button leads to verification
        // as a 14-year-old. Amounts are in hundredths of a yuan, so 6000 is 60 yuan, over the
        // 50-yuan single charge cap in the dialog.
        device.run(Players.pay("o-2", 600), "press 前往实名", "fill 姓名 李四", "fill 身份证号 " + Players.idNumber(14),
                "press 提交", "press 进入游戏", Players.pay("o-3", 6000));
        assertThat(device.output(), containsString("[dialog] LimitDialog | 超过限额， 8-16 周岁的用户，每次充值不得超过 50 元，30 天累计充值不得超过 200 元。 | 确认"));
        device.run("press 确认");
        // canChargeMoney 5000 is that 50-yuan single charge cap in the same hundredths.
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"code\":1002,\"canChargeMoney\":5000}')"));

        device.run(Players.pay("o-4", 600));
        // 600 stays under both caps, so it gets through. The track line shows the order, product
        // 12 (the iap_id from Players.pay) and the amount in CNY.
        assertThat(device.output(), containsString("[track] launchPurchase o-4 12 600 CNY"));
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"order\":\"o-4\",\"product_id\":\"12\",\"amount\":600,\"code\":2,\"message\":\"unpaid\"}')"));

        // The answer's JSON text stays one script string when a value holds an apostrophe.
        device.run(Players.pay("o'5", 600));
        // In Java source the expected text is o\'5, so the apostrophe is backslash-escaped inside
        // the single-quoted script argument.
        assertThat(device.output(), containsString("RunJS: SDKManager.PayCallback('{\"order\":\"o\\'5\",\"product_id\":\"12\""));
    }
}
