/*
 * Shared steps for the limit tests: an ID number for a given age, a Pay command for the game
 * bridge, and two ways to reach a verified device. One way verifies after a visitor's time runs
 * out, the other after a visitor's payment is refused. Each helper asserts the dialogs it passes,
 * so a failure points at the step that went wrong rather than at a later check.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import launcher.Device;

/**
 * The service gives visitors one minute a day; the player then verifies as a 14-year-old, with
 * the service's settings given.
 */
final class Players {

    /**
     * An ID number of someone who turned this age on 1 January this year.
     */
    static String idNumber(int age) {
        // Puts the current calendar year minus age between a fixed six-digit prefix and a fixed
        // eight-character tail, 18 characters in all.
        return "110101" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - age) + "0101123X";
    }

    static Device verifiedMinor(int hour, String server) throws Exception {
        Device device = new Device();
        // The first server answer turns on verification and the limit with a 1-minute daily
        // visitor allowance, so wait 120 runs past it and brings up the time-over dialog.
        device.run("hour " + hour,
                "server {\"verification_open\":true,\"limit_open\":true,\"total_minute_limit_array\":[{\"stat_period_day\":1,\"total_minute_limit\":1}]}",
                "start", "SDKManager Login", "wait 120");
        assertThat(device.output(), containsString("[dialog] LimitDialog | 游客体验时间结束，请前往实名认证。 | 前往实名"));
        // The caller's server answer replaces the first one before the verification is submitted.
        // After the submit, the preferences must hold verify true and age 14.
        device.run("server " + server, "press 前往实名", "fill 姓名 李四", "fill 身份证号 " + idNumber(14), "press 提交");
        assertThat(device.output(), containsString("[dialog] LimitDialog | 实名认证成功 | 进入游戏"));
        SharedPreferences sp = LimitUtils.getInstance().getSP();
        assertTrue(sp.getBoolean("verify", false));
        assertEquals(14, sp.getInt("age", 0));
        device.run("press 进入游戏");
        return device;
    }

    static String pay(String order, int amount) {
        // order and amount are spliced into the JSON unescaped, so an order must not hold a double
        // quote or backslash. An apostrophe is fine, as PayTest shows. iap_id 12 is what comes
        // back as product_id.
        return "SDKManager Pay {\"orderInfo\":{\"iap_id\":12,\"cp_order_id\":\"" + order + "\",\"goods_name\":\"gems\",\"amount\":" + amount
                + "},\"roleInfo\":{\"role_name\":\"hero\",\"role_create_time\":1700000000,\"server_id\":1,\"vip_level\":0,\"role_level\":5,\"role_id\":\"r-1\"},\"extParams\":{}}";
    }

    /**
     * A visitor's payment is refused; "前往实名" there verifies with this ID number.
     */
    static Device verifiedByPaying(String idNumber) throws Exception {
        Device device = new Device();
        // The 600 payment right after Login is refused as a visitor's, with the cancel-or-verify
        // dialog whose 前往实名 button this helper presses next.
        device.run("start", "SDKManager Login", pay("o-0", 600));
        assertThat(device.output(), containsString("[dialog] LimitDialog | 游客模式下无法进行充值，请前往实名认证。 | 取消 | 前往实名"));
        device.run("press 前往实名", "fill 姓名 李四", "fill 身份证号 " + idNumber, "press 提交", "press 进入游戏");
        return device;
    }
}
