/*
 * Lazily created singleton whose init and getKey pass straight through to AdSdkConfig.
 */
package com.bradedex.toutiaoadlib;

import android.content.Context;

import com.braletor.ads.config.AdSdkConfig;

/**
 * Toutiao settings, kept in the AdSdkConfig.properties asset.
 */
public class AdConfig {
    /**
     * Keys for reading the channel and app id through getKey.
     */
    public static final String AD_CHANNEl = "toutiao_channel";
    public static final String AD_APP_ID = "toutiao_app_id";
    private static AdConfig instance;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public void init(Context context) {
        AdSdkConfig.init(context);
    }

    /**
     * A missing key gives the string "null", as AdSdkConfig.get does.
     */
    public String getKey(String key) {
        return AdSdkConfig.get(key);
    }
}
