/*
 * Receives four ints in one onPeriodTime call, in the declared order.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface PeriodTimeCallback {

    void onPeriodTime(int periodDay, int totalLimit, int historyTime, int nowLoginTime);
}
