/*
 * Reads the app's own version code and name from PackageManager, returning 0 or "" instead of
 * throwing.
 */
package com.braletor.ads.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class SystemUtils {

    /**
     * Returns 0 when the package information cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data; only the version fields are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is deprecated in favour of a long version code, hence the suppression.
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "" when the package information cannot be read or has no version name.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName != null ? packageInfo.versionName : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
