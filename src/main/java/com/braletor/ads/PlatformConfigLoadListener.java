/*
 * Single callback signalling that a load has finished, with no result or error passed.
 */
package com.braletor.ads;

public interface PlatformConfigLoadListener {
    void onFinish();
}
