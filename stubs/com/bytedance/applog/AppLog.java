package com.bytedance.applog;

import android.content.Context;

/** Stand-in for the Toutiao (ByteDance) AppLog reporting SDK: prints what it is given. */
public final class AppLog {

    private AppLog() {
    }

    /**
     * Only prints; nothing is sent to AppLog, unlike the real init.
     */
    public static void init(Context context, InitConfig config) {
        System.out.println("[AppLog] init appId=" + config.getAppId() + " channel=" + config.getChannel());
    }

    public static void setUserUniqueID(String id) {
        System.out.println("[AppLog] setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        System.out.println("[AppLog] onResume");
    }

    public static void onPause(Context context) {
        System.out.println("[AppLog] onPause");
    }
}
