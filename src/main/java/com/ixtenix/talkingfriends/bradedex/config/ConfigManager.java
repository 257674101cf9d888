/*
 * Holds key-value settings from a properties file in one static map. init reads the class-path
 * copy only while configMap is null, and getValue reads whatever map is there without loading one.
 */
package com.ixtenix.talkingfriends.bradedex.config;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Values of TrackSdkConfig.properties. LimitUtils.init fills configMap from the app assets;
 * init() falls back to the class path copy when that has not happened yet.
 */
public class ConfigManager {

    private static final String TAG = "LIBADS_ConfigManager";

    public static Map<Object, Object> configMap;

    /**
     * Loads the file once. A missing or unreadable file leaves an empty map, so it is not read
     * again.
     */
    public static synchronized void init() {
        if (configMap != null) {
            return;
        }
        Map<Object, Object> map = new HashMap<Object, Object>();
        try (InputStream inputStream = ConfigManager.class.getResourceAsStream("/assets/TrackSdkConfig.properties")) {
            if (inputStream != null) {
                Properties properties = new Properties();
                // Reading through a UTF-8 reader keeps non-ASCII values intact; Properties.load on
                // a raw stream would decode the bytes as ISO-8859-1.
                properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                map.putAll(properties);
            } else {
                Log.e(TAG, "TrackSdkConfig.properties not found");
            }
        } catch (Exception e) {
            Log.e(TAG, "TrackSdkConfig.properties load failed: " + e);
        }
        configMap = map;
    }

    /**
     * Never returns null: a null map, a missing key or a null value all give an empty string, and
     * any other value goes through String.valueOf.
     */
    public static String getValue(String key) {
        Map<Object, Object> map = configMap;
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
