/*
 * Gets either onSuccess with JSON or onFail with a code.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface IsVerificationCallBack {

    void onSuccess(String json);

    void onFail(String msg, int code);
}
