/*
 * Receives a single int, remainMinutes, in one onRemainingTime call.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface RemainingTimeCallback {

    void onRemainingTime(int remainMinutes);
}
