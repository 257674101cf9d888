/*
 * Receives canCahrgeMoney's code and four int amounts in one call.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface CanCahrgeMoneyCallback {

    void canCahrgeMoney(int code, int maxAmount, int periodDay, int periodTotal, int historyAmount);
}
