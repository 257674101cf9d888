package com.bytedance.applog;

/** Stand-in for the Toutiao (ByteDance) game event reporter: prints the events. */
public final class GameReportHelper {

    private GameReportHelper() {
    }

    /**
     * Both report methods only print here; the real helper sends the events through AppLog.
     */
    public static void onEventRegister(String method, boolean isSuccess) {
        System.out.println("[AppLog] onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
            String currency, boolean isSuccess, int amount) {
        System.out.println("[AppLog] onEventPurchase amount=" + amount + " type=" + type + " name=" + name
                + " id=" + id + " num=" + num + " channel=" + channel + " currency=" + currency
                + " isSuccess=" + isSuccess);
    }
}
