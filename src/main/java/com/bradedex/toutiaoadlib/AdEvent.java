/*
 * Sets up an analytics SDK (AppLog) once and forwards registration, purchase, user-id and activity
 * pause/resume events to it. init registers a broadcast receiver for three actions, an activity
 * lifecycle callback and an EventBus listener, and each of these, as well as an immediate
 * permission check, can call doRealInitOnce. doRealInitOnce reads the channel and app id from
 * AdConfig and starts AppLog. The static hasInit flag makes that setup run once and also gates the
 * user-id, register and purchase methods, so those calls are dropped before setup. Purchases
 * inside a configured amount range are not reported, and amounts are divided by 100 before
 * reporting.
 */
package com.bradedex.toutiaoadlib;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件上报
 * <p>
 * 上报注册/付款信息
 */
public class AdEvent {
    private static final int REQUEST_CODE = 1024;
    private static final int READY_START_MAIN_ACTIVITY = 7123;
    /**
     * Kept so the callbacks registered in init can hand the Application to doRealInitOnce later.
     */
    private static Application sApp;
    /**
     * Set to true at the start of setup, before AdConfig and AppLog run, so later triggers skip
     * setup even if that setup threw.
     */
    private static boolean hasInit = false;

    public static void init(Application app) {
        Log.d("LogUtils", "AdEvent--init " + app);
        sApp = app;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bradedex.action.register");//注册
        filter.addAction("com.bradedex.action.purchase");//付款
        filter.addAction("com.bradedex.action.userId");// userId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported, and
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            app.registerReceiver(new AdBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new AdBroadcastReceiver(), filter);
        }

        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("LogUtils", "AdEvent--onActivityCreated ");
                if (!hasInit) {
                    String clsName = activity.getClass().getName();
                    // This is a substring match, so both com.example.MainActivity and
                    // MyMainActivityHost would start setup.
                    if (clsName.contains("MainActivity")) {
                        doRealInitOnce(sApp);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        //监听事件 MainActivity 准备好了
        EventBus.getInstance().addListener(READY_START_MAIN_ACTIVITY, new EventListener() {
            @Override
            public void onEvent(int eventID, Object extra) {
                Log.d("LogUtils", "AdEvent--eventbus  READY_START_MAIN_ACTIVITY");
                // Second trigger, fired by event 7123. doRealInitOnce checks hasInit again, so a
                // call from both paths still sets up only once.
                if (!hasInit) {
                    doRealInitOnce(sApp);
                }
            }
        });

        try {
            // Any exception here is logged and swallowed, and init carries on to the permission
            // check.
            JLibrary.InitEntry(app);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LogUtils", "JLibrary init error", e);
        }
        // When the check passes, setup happens now. Otherwise it waits for a MainActivity to be
        // created or for the EventBus event.
        if (hasPermission(app)) {
            doRealInitOnce(app);
            return;
        }
    }

    private static void doRealInitOnce(Application app) {
        if (!hasInit) {
            Log.i("LogUtils", "AdEvent--doRealInitOnce"); //得到调用，可能存在EventBus监听调用和mainactivity调用两个
            hasInit = true;
            AdConfig config = AdConfig.getInstance();
            config.init(app);
            // Any exception from building the config or from AppLog.init is printed and swallowed,
            // and hasInit stays true.
            try {
                String channel = config.getKey(AdConfig.AD_CHANNEl); //channel key
                String appId = config.getKey(AdConfig.AD_APP_ID);// app id
                InitConfig initConfig = new InitConfig(appId, channel);
                initConfig.setUriConfig(0);
                initConfig.setEnablePlay(true);
                initConfig.setAutoStart(true);
                AppLog.init(app, initConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 28 without READ_PHONE_STATE this returns false, which defers setup. On API 22 or API
     * 29 it returns true whatever is granted.
     */
    private static boolean hasPermission(Context context) {
        // 权限已经申请
        //Android6.0以下会自动返回true
        // Android 10.0 以上READ_PHONE_STATE不再需要
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private static boolean hasAllPermissionsGranted(int[] grantResults) {
        // Returns false at the first denied entry. An empty array returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private static void checkAndRequestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list can hold only READ_PHONE_STATE, and no request is made when it is already
            // granted. Code 1024 marks the result of this request.
            List<String> lackedPermission = new ArrayList();
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
            // 请求权限
            if (lackedPermission.size() != 0) {
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                activity.requestPermissions(requestPermissions, REQUEST_CODE);
            }
        }
    }

    public static void setUserUniqueID(String userID) {
        Log.d("LogUtils", "AdEvent--setUserUniqueID");
        // Before setup, the id is dropped and not queued.
        if (hasInit) {
            AppLog.setUserUniqueID(userID);
        }
    }

    public static void register(String registerMethod) {
        Log.d("LogUtils", "AdEvent--register");
        if (hasInit) {
            GameReportHelper.onEventRegister(registerMethod, true);
        }
    }

    public static void purchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.d("LogUtils", "AdEvent--purchase");
        if (hasInit) {
            // The filter compares the raw amount, before the division by 100.
            if (dontReport(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount)) {
                return;
            }
            // Integer division truncates, so 1999 is reported as 19 and 50 as 0.
            Log.i("LogUtils", "AdEvent--purchase amount " + currencyAmount/100);
            GameReportHelper.onEventPurchase(contentType, contentName, contentId, contentNum, paymentChannel, currency, isSuccess, currencyAmount/100);
        }
    }

    //解析数据，判断是不是过滤范围内
    private static boolean dontReport(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // Expected as "min_max" with inclusive bounds, so "100_600" skips an amount of 600. "100"
        // or "1_2_3" does not filter. "_10" or a non-number fails to parse, is logged, and is
        // reported.
        String range = AdConfig.getInstance().getKey("toutiao_purchase_no_report_range");
        if (TextUtils.isEmpty(range)) {
            return false;
        }
        String[] rs = range.split("_");
        if (rs.length != 2) {
            return false;
        }
        try {
            int min = Integer.parseInt(rs[0]);
            int max = Integer.parseInt(rs[1]);
            Log.d("LogUtils", "AdEvent--purchase range " + min + " " + max);
            if (currencyAmount >= min && currencyAmount <= max) {
                return true;
            }
        } catch (Exception e) {
            Log.e("LogUtils", "AdEvent--purchase parse fail", e);
        }
        return false;
    }

    public static void onResume(Activity activity) {
        Log.d("LogUtils", "AdEvent--onResume");
        // Not gated by hasInit, so AppLog gets this call even before setup.
        AppLog.onResume(activity);
    }

    public static void onPause(Activity activity) {
        Log.d("LogUtils", "AdEvent--onPause");
        AppLog.onPause(activity);
    }
}
