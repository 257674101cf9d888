/*
 * One of onSuccess with JSON, or onFail with message and code.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface VerificationResultCallBack {

    void onSuccess(String json);

    void onFail(String msg, int code);
}
