/*
 * Writes a boolean into the private "ads_config" preferences file, opening it on each call.
 */
package com.braletor.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Readers must use this same name to see the values written here.
     */
    private static final String SP_NAME = "ads_config";

    /**
     * apply() updates the in-memory values at once, so a read right after sees the new value; the
     * disk write follows in the background.
     */
    public static void putSpBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
