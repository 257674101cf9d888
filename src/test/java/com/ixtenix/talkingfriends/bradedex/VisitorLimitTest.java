/*
 * Follows a visitor's foreground time up to the one-hour limit. The paused two hours do not count.
 * A five-minute warning comes between 55 and 56 minutes, and the time-over dialog comes by 61. A
 * malformed ID number is refused, and an adult ID lifts the limit.
 */
package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitorLimitTest {

    /**
     * Returns the output from the last echo of "> " plus the command, so a check sees only what
     * that latest command caused. A command used twice, such as press 提交, is matched at its second
     * use. A command never echoed makes substring throw, because lastIndexOf gives -1.
     */
    private static String after(Device device, String line) {
        String out = device.output();
        return out.substring(out.lastIndexOf("> " + line));
    }

    @Test
    public void aVisitorPlaysSixtyForegroundMinutesThenMustVerify() throws Exception {
        Device device = new Device();
        // The 7200 seconds between pause and resume are background time. Only the 3300 after
        // resume count, and at 55 minutes no dialog has shown yet.
        device.run("start", "SDKManager Login", "pause", "wait 7200", "resume", "wait 3300");
        assertThat(device.output(), not(containsString("[dialog] LimitDialog")));

        device.run("wait 60");
        assertThat(after(device, "wait 60"), containsString("[dialog] LimitDialog | 游客模式体验时间剩余 5 分钟，请实名后再进行游戏。 | 稍后操作 | 前往实名"));
        device.run("press 稍后操作", "wait 300");
        assertThat(after(device, "wait 300"), containsString("[dialog] LimitDialog | 游客体验时间结束，请前往实名认证。 | 前往实名"));

        // This ID number has 13 characters, where idNumber builds 18, and the time-over dialog
        // comes back after the submit.
        device.run("press 前往实名", "fill 姓名 张三", "fill 身份证号 1101012012013", "press 提交");
        assertThat(after(device, "press 提交"), containsString("[dialog] LimitDialog | 游客体验时间结束，请前往实名认证。 | 前往实名"));

        device.run("press 前往实名", "fill 姓名 张三", "fill 身份证号 " + Players.idNumber(46), "press 提交");
        assertThat(after(device, "press 提交"), containsString("[dialog] LimitDialog | 实名认证成功 | 进入游戏"));
        assertEquals(46, LimitUtils.getInstance().getSP().getInt("age", 0));
        // At 46 the player is an adult, so two hours of play bring no dialog of any kind.
        device.run("press 进入游戏", "wait 7200");
        assertThat(after(device, "wait 7200"), not(containsString("[dialog]")));
    }
}
