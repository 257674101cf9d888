/*
 * Loads the key/value pairs of the AdSdkConfig.properties asset into a static map on the first
 * init call and serves them as strings through get; the public constants are the keys looked up
 * there.
 */
package com.braletor.ads.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AdSdkConfig {

    /**
     * Null until init runs, and non-null afterwards even if the asset failed to open, so a failed
     * load is not retried by later init calls.
     */
    private static Map save;

    private static Context mContext;

    public static final String LIB_AD_REFLEX_CLASS_NAME = "lib_ad_reflex_class_name";
    public static final String PLATFORM_AD_APP_ID = "platform_ad_app_id";
    public static final String PLATFORM_AD_APP_KEY = "platform_ad_key_id";

    public static final String PLATFORM_AD_BANNER_ID = "platform_ad_banner_id";
    public static final String PLATFORM_AD_SPLASH_ID = "platform_ad_splash_id";
    public static final String PLATFORM_AD_INTER_ID = "platform_ad_inter_id";
    public static final String PLATFORM_AD_REWARD_ID = "platform_ad_reward_id";

    public static final String PLATFORM_AD_SPLASH_TITLE = "platform_ad_splash_title";
    public static final String PLATFORM_AD_SPLASH_DESCRIPTION = "platform_ad_splash_description";

    public static final String OPEN_AD = "open_ad";

    public static void init(Context context) {
        mContext = context;
        if (save == null) {
            save = new HashMap();
            String FileName = "AdSdkConfig.properties";
            Properties p = null;
            try (InputStream is = context.getAssets().open(FileName)) {
                p = new Properties();

                // Reading through a UTF-8 reader lets values hold non-Latin text, whereas
                // Properties.load on a raw stream decodes ISO-8859-1.
                p.load(new InputStreamReader(is, "UTF-8"));

                Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
                for (Map.Entry<Object, Object> entry : entrySet) {
                    Object k = entry.getKey();
                    Object v = entry.getValue();
                    save.put(k, v);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before init this returns null; after init an absent key gives the string "null" from
     * String.valueOf, so a null check only detects the uninitialized case.
     */
    public static String get(String key) {
        return save != null ? String.valueOf(save.get(key)) : null;
    }
}
