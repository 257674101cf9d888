/*
 * Insert-and-query contract keyed by ad type, with the type of the query result chosen by T.
 */
package com.braletor.ads.provider;

public interface Provider<T> {
    void insert(String adType, String adId, String channelAdId);

    T query(String adType);
}
