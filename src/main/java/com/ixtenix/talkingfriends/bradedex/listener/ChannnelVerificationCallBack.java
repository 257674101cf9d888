/*
 * Receives one answer: JSON on success, or message and code.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface ChannnelVerificationCallBack {

    void onSuccess(String json);

    void onFail(String msg, int code);
}
