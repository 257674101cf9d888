package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

/** Stand-in helper for the TopOn (AnyThink) ad SDK: load checks and main-looper posting. */
public final class AdSupport {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AdSupport() {
    }

    /** Prints the load line and returns the error for this load, or null when it succeeds. */
    public static AdError checkLoad(String kind, String unitId) {
        System.out.println("[TopOn] load " + kind + " " + unitId);
        if (!ATSDK.isInited()) {
            return new AdError("2001", "SDK not initialised");
        }
        if (unitId == null || unitId.isEmpty() || "null".equals(unitId)) {
            return new AdError("2002", "unit id missing");
        }
        return null;
    }

    public static void post(Runnable r) {
        HANDLER.post(r);
    }
}
