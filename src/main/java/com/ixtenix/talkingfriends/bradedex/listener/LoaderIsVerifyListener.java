/*
 * Receives the two booleans openState and isVerify in one call.
 */
package com.ixtenix.talkingfriends.bradedex.listener;

public interface LoaderIsVerifyListener {

    void onLoaderSuccess(boolean openState, boolean isVerify);
}
