/*
 * Two-way outcome of one request; NetWorkTools calls exactly one of these per enqueue.
 */
package com.braletor.ads.network;

/**
 * Result of a NetWorkTools request, delivered on the main thread.
 */
public interface Callback {
    void onSuccess(String response);

    /**
     * code is the HTTP status, or -1 when the request failed with an exception.
     */
    void onFail(String error, int code);
}
