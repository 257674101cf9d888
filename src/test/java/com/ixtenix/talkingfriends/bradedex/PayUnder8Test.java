package com.ixtenix.talkingfriends.bradedex;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import launcher.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayUnder8Test {

    @Test
    public void aChildUnderEightCannotPay() throws Exception {
        Device device = Players.verifiedByPaying(Players.idNumber(6));
        device.run(Players.pay("o-1", 100));
        assertThat(device.output(), containsString("[dialog] LimitDialog | 按国家规定，未满8周岁的玩家暂时不能充值。 | 确认"));
    }
}
