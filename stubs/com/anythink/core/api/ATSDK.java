package com.anythink.core.api;

import android.content.Context;

/** Stand-in for the TopOn (AnyThink) ad SDK entry point: remembers that it was initialised; a repeated init is ignored. */
public final class ATSDK {

    private static volatile boolean inited;

    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
        if (!inited) {
            inited = true;
            System.out.println("[TopOn] init appId=" + appId);
        }
    }

    /**
     * Ignores the flag; the real SDK uses it to turn network debug logging on or off.
     */
    public static void setNetworkLogDebug(boolean debug) {
    }

    public static boolean isInited() {
        return inited;
    }
}
