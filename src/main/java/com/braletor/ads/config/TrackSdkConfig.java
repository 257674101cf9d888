/*
 * Holds the TrackSdkConfig.properties asset in memory behind a lazily created singleton. init
 * copies every entry into a static map read by get and into a static JSON object. getConfigKeys
 * writes that JSON to the "config" SharedPreferences under config_keys and reads it back. init has
 * to run first, because pref and the JSON object are only set while it loads the file.
 */
package com.braletor.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;

public class TrackSdkConfig {
    private static TrackSdkConfig instance;

    private static Map save;

    private static org.json.JSONObject object;

    private Context context;

    private static final String CONFIG_KEYS = "config_keys";

    public static final String STORE_NAME = "store_name";
    public static final String CHANNEL_TYPE = "channel_type";
    public static final String DISTRIBUTOR_ID = "distributor_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String APP_KEY = "app_key";
    public static final String APP_ID = "app_id";
    public static final String PLATFORM_ID = "platform_id";
    public static final String MAP_KEY = "map_key";

    public static final String SINGLE = "single";
    public static final String EXIT_WINDOW = "exit_window";
    public static final String BRADEDEX_LOGIN_ON_PLATFORM_FAIL = "bradedex_login_on_platform_fail";

    public static final String LIMIT_TYPE = "limit_type";
    public static final String TARGET_ACTIVITY = "target_activity";
    public static final String TARGET_ACTION = "target_action";
    public static final String LIB_BILLING_REFLEX_CLASS_NAME = "lib_billing_reflex_class_name";

    /**
     * Assigned only during init's first load; later init calls leave it unchanged.
     */
    private SharedPreferences pref;

    private TrackSdkConfig() {
    }

    public static TrackSdkConfig getInstance() {
        if (instance == null) {
            instance = new TrackSdkConfig();
        }
        return instance;
    }

    /**
     * 初始化配置文件
     */
    public void init(Context context) {
        this.context = context;
        if (save == null) {
            save = new HashMap();
            pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            String FileName = "TrackSdkConfig.properties";
            try (InputStream is = context.getAssets().open(FileName)) {
                Properties p = new Properties();
                // Loaded from the raw stream, so Properties decodes it as ISO-8859-1 with escapes,
                // unlike the UTF-8 reader in AdSdkConfig.
                p.load(is);
                Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
                object = new org.json.JSONObject();
                for (Map.Entry<Object, Object> entry : entrySet) {
                    Object k = entry.getKey();
                    Object v = entry.getValue();
                    save.put(k, v);
                    // Keys read by Properties.load are always strings, so the cast holds;
                    // mirroring the entries here lets getConfigKeys hand over the whole file as
                    // one JSON string.
                    object.put((String) k, v);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String get(String key) {
        // Once loaded, a missing key yields the string "null"; null is returned only before init.
        return save != null ? String.valueOf(save.get(key)) : null;
    }

    public void saveConfigIds(String configIds) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CONFIG_KEYS, configIds);
        // commit writes synchronously, so the value is stored before getConfigKeys reads it back.
        editor.commit();
    }

    public String getConfigKeys() {
        // Re-saves on every call so the stored value mirrors the loaded file: entries app_id=5 and
        // channel_id=2 are stored as {"app_id":"5","channel_id":"2"}, in any key order.
        saveConfigIds(object.toString());
        return pref != null ? pref.getString(CONFIG_KEYS, "") : "";
    }
}
