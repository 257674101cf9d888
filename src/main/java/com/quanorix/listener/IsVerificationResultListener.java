/*
 * Initialization.answer calls onSuccess for arg1 0, otherwise onFail with arg1 as errCode.
 */
package com.quanorix.listener;

/**
 * Answer of a verification request to the track SDK: its JSON on success.
 */
public interface IsVerificationResultListener {
    void onSuccess(String jsonValue);

    void onFail(String msg, int errCode);
}
