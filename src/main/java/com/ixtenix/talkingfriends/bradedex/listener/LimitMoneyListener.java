/*
 * Receives a result code and a JSON text in one call.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface LimitMoneyListener {

    void limitMoney(int code, String json);
}
