/*
 * Process-wide store, filled through insert and read through query, that holds a map from ad id to
 * channel ad id for each ad type code. Both methods are synchronized on the instance.
 */
package com.braletor.ads.provider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps, per ad type code, the ad ids in the order they were inserted, each mapped to its channel
 * ad id.
 */
public class AdIdProvider implements Provider<Map> {

    private static AdIdProvider sAdIdProvider;

    private final Map<String, Map<String, String>> mAdIds = new HashMap<String, Map<String, String>>();

    public static AdIdProvider getInstance() {
        if (sAdIdProvider == null) {
            synchronized (AdIdProvider.class) {
                if (sAdIdProvider == null) {
                    sAdIdProvider = new AdIdProvider();
                }
            }
        }
        return sAdIdProvider;
    }

    private AdIdProvider() {
    }

    /**
     * Inserting an ad id again replaces its channel ad id and keeps its first position.
     */
    @Override
    public synchronized void insert(String adType, String adId, String channelAdId) {
        Map<String, String> ids = mAdIds.get(adType);
        if (ids == null) {
            ids = new LinkedHashMap<String, String>();
            mAdIds.put(adType, ids);
        }
        // For example, inserting a, then b, then a again leaves the order a, b, with a's new
        // channel id.
        ids.put(adId, channelAdId);
    }

    /**
     * Returns the map adId -> channelAdId of the ad type, or null when none was inserted.
     */
    @Override
    public synchronized Map query(String adType) {
        // The live inner map is returned, not a copy, so it iterates in insertion order and later
        // inserts show through.
        return mAdIds.get(adType);
    }
}
