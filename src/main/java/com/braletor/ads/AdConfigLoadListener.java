/*
 * Callback pair for a load that yields either config text or error text.
 */
package com.braletor.ads;

public interface AdConfigLoadListener {
    void onSuccess(String config);

    void onFail(String error);
}
