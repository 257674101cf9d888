/*
 * Acts as a static bridge between the Android activity, a pluggable SDKInterface, a GameEngine
 * plugin and the game's script side. Activity lifecycle calls are forwarded to mSDKInterface, and
 * script calls such as Init, Login, Pay and Report go the same way; SDK results come back through
 * the On*Result methods and are pushed into script with ConchJNI.RunJS. InitSDK must run first,
 * then onActivityCreate to set mMainActivity. After that, OnLoadResult(0) or an activity result
 * with request code 1 runs CheckApkUpdate, which loads config, checks the network, runs the update
 * check and finally builds the engine in InitEngine. A main-looper Handler carries clipboard
 * writes and delayed engine pause and resume.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.ValueCallback;

import com.bradedex.track.JKSdk;

import java.io.InputStream;
import java.util.Calendar;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理接口
 */
public class SDKManager {
    /**
     * These flags are only read when GetGameUrl builds the query string, so they must be set
     * before InitEngine runs.
     */
    public static int ADGroup = 0;
    public static int IsPurchaseEnable = 1;
    public static int IsWatchAdEnable = 1;
    public static int IsSalesEnable = 0;
    public static int UseBundle = 0;
    /**
     * When true, CheckApkUpdate waits for AutoUpdateAPK to report before starting the engine; when
     * false it calls back at once with 1.
     */
    public static boolean IsHandleUpdateAPK = true; //默认自己管理 Update

    // 小游戏服务器地址
        public static String GAME_SERVER_URL="https://game-server.example";
    /**
     * If this contains ".js" it is used verbatim as the game URL; otherwise "/index.js?" and the
     * query parameters are appended.
     */
    public static String CDN="https://game-cdn.example/android";
    public static String APK_UPDATE_URL="https://game-cdn.example/apk";
    /**
     * Appended directly after the platform id in GetApkUpdateUrl, so an empty tag gives
     * APK_UPDATE_URL + "/" + id + ".xml".
     */
    public static String APK_TAG="";

    /**
     * Set only by InitSDK; every lifecycle and SDK method dereferences it without a null check, so
     * InitSDK must come first.
     */
    private static SDKInterface mSDKInterface;
    /**
     * Optional; every use checks it for null first.
     */
    private static IReporter mTirdReporter;
    private static Activity mMainActivity;
    /**
     * Holds the last Pay request so OnPayResult can hand it to the reporter; a second Pay before
     * the result arrives replaces it.
     */
    private static JSONObject mPayData;
    /**
     * Non-null once OnLoginResult has run; NotifyForeground and NotifyBackground call into script
     * only after that.
     */
    private static JSONObject mLoginResult;
    private static Handler mHandler;

    /**
     * Null until InitEngine runs, so pause, resume and destroy signals that arrive earlier are
     * skipped by the null checks.
     */
    private static IPlugin mPlugin = null;
    private static IPluginRuntimeProxy mProxy = null;

    /**
     * Only the default JKSDKInterface gets Init(context) here; a caller-supplied sdk is stored as
     * it is.
     */
    public static void InitSDK(Context context, SDKInterface sdk) {
        if (sdk == null) {
            sdk = new JKSDKInterface();
            sdk.Init(context);
        }
        mSDKInterface = sdk;
    }

    /**
     * 设置调试模式
     */
    public static void SetDebugEnable() {
        // These fields are read at call time, so this must run before GetApkUpdateUrl and
        // InitEngine to take effect.
        CDN = "http://172.16.10.159:9093/gokapp";
        GAME_SERVER_URL = "https://game-server-test.example:7411";
        APK_UPDATE_URL = "http://172.16.10.159:9093/apk/gok";
    }

    /**
     * 生命周期回调
     */
    public static void onActivityCreate(Activity mainActivity, Bundle savedInstanceState) {
        mMainActivity = mainActivity;
        mSDKInterface.onActivityCreate(mainActivity, savedInstanceState);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SettingNetwork starts the settings screen with request code 1, so returning from it
        // reruns the update check.
        if (requestCode == 1) {
            CheckApkUpdate(mMainActivity);
        }
        mSDKInterface.onActivityResult(requestCode, resultCode, data);
    }

    public static void onActivityPause() {
        mSDKInterface.onActivityPause();
        NotifyBackground();

        // 延迟通知引擎暂停
        GetHandler().sendEmptyMessageDelayed(1, 100);
    }

    public static void onActivityResume() {
        mSDKInterface.onActivityResume();
        NotifyForeground();

        // 延迟通知引擎恢复
        GetHandler().sendEmptyMessageDelayed(2, 100);
    }

    public static void onActivityDestroy() {
        mSDKInterface.onActivityDestroy();

        if (mPlugin != null)
            mPlugin.game_plugin_onDestory();
    }

    public static void onActivityRestart() {
        mSDKInterface.onActivityRestart();
    }

    public static void onActivityStop() {
        mSDKInterface.onActivityStop();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mSDKInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void NotifyForeground() {
        if (mLoginResult != null) {
            ConchJNI.RunJS("SDKManager.AppResumeCallback('')");
        }
    }

    public static void NotifyBackground() {
        if (mLoginResult != null) {
            ConchJNI.RunJS("SDKManager.AppStopCallback('')");
        }
    }

    /**
     * The script side receives the SDK's GetValues object serialized inside a single-quoted
     * string.
     */
    public static void Init(String param) {
        Log.d("SDKManager.Init", param);

        ConchJNI.RunJS("SDKManager.InitCallback('" + mSDKInterface.GetValues().toString() + "')");
    }

    public static void showBannerAd(String param) {
        Log.d("SDKManager.showBannerAd",  param);
        JKSdk.showBannerAd(mMainActivity, 8, param);
    }

    public static void InitAd() {
        mSDKInterface.InitAd();
    }

    public static void Login() {
        mSDKInterface.Login();
    }

    public static void Logout() {
        mSDKInterface.Logout();
    }

    public static void Pay(String param) {
        try {
            // If param is not valid JSON, the constructor throws before the assignment, so
            // mPayData keeps the old value and nothing reaches the SDK.
            mPayData = new JSONObject(param);
            mSDKInterface.Pay(mPayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void Report(String param) {
        try {
            JSONObject eventData = new JSONObject(param);
            // The same parsed object goes to the SDK first and then to the optional reporter.
            mSDKInterface.Report(eventData);

            if (mTirdReporter != null) {
                mTirdReporter.Report(eventData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void OnLoadResult(int errorno) {
        // Only errorno 0 starts the update check; any other value is ignored.
        if (errorno == 0) {
           CheckApkUpdate(mMainActivity);
        }
    }

    public static void OnPayResult(int code, String message) {
        // The reporter hears of a payment only when code is 0, and it receives the stored request
        // rather than the result.
        if (code == 0 && mTirdReporter != null) {
            mTirdReporter.OnPay(mPayData);
        }

        try {
            JSONObject params = new JSONObject(message);
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again; for example it's becomes it\'s inside the JS literal. If
            // message is not JSON, no callback reaches script.
            ConchJNI.RunJS("SDKManager.PayCallback('" + params.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void OnLoginResult(JSONObject data) {
        // The result is stored before the script callback, so the foreground and background
        // notifications are live from then on.
        mLoginResult = data;

        if (mTirdReporter != null) {
            mTirdReporter.OnLogin(data);
        }

        ConchJNI.RunJS("SDKManager.LoginCallback('" + data.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
    }

    public static void OnLogoutResult(JSONObject data) {
        if (mTirdReporter != null) {
            mTirdReporter.OnLogout(data);
        }

        ConchJNI.RunJS("SDKManager.LogoutCallback('')");
    }

    //------------------------------------------------------
    // 处理系统的一些请求
    //------------------------------------------------------
    private static void HandleMessage(Message msg) {
        // Message what values: 0 writes msg.obj to the clipboard and reports "0" for success or
        // "1" for failure to script; 1 pauses and 2 resumes the plugin. Each branch drops queued
        // duplicates of its own kind.
        if (msg.what == 0) {
            try {
                ClipboardManager cm = (ClipboardManager) mMainActivity.getSystemService(mMainActivity.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, (String) msg.obj);
                cm.setPrimaryClip(mClipData);
                ExportJavaFunction.CallBackToJS(SDKManager.class, "SetClipboardData", "0");
            } catch (Exception e) {
                ExportJavaFunction.CallBackToJS(SDKManager.class, "SetClipboardData", "1");
            }
            mHandler.removeMessages(0);
        } else if (msg.what == 1) {
            if (mPlugin != null)
                mPlugin.game_plugin_onPause();
            mHandler.removeMessages(1);
        } else if (msg.what == 2) {
            if (mPlugin != null)
                mPlugin.game_plugin_onResume();
            mHandler.removeMessages(2);
        }
    }

    private static Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so clipboard and plugin calls run on the UI thread
            // whatever thread posted them.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    HandleMessage(msg);
                }
            };
        }

        return mHandler;
    }

    public static void SetClipboardData(String data) {
        // Posts to the handler instead of touching the clipboard directly, so callers on other
        // threads are supported.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = data;
        GetHandler().sendMessage(msg);
    }

    public static void CheckPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();

            // Only the write permission is checked; if it is missing, all three are requested with
            // code 1. The result goes to onRequestPermissionsResult, and the update check does not
            // wait for it.
            if (mMainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                mMainActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
            }
        }
    }

    /**
     * 获得APK升级地址
     */
    public static String GetApkUpdateUrl() {
        // If platform_id is missing, id stays empty and the path becomes APK_UPDATE_URL + "/" +
        // APK_TAG + ".xml".
        String id = "";
        try {
            id = mSDKInterface.GetValues().getString("platform_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String cdn = APK_UPDATE_URL;
        String path = cdn + "/" + id + APK_TAG + ".xml";
        return path;
    }

    /**
     * 获得游戏的url
     */
    private static StringBuilder GetGameUrl() {
        StringBuilder gameUrl = null;
        // With the default CDN this yields ".../android/index.js?&serverUrl=...&time=...". The
        // time value is the current Date text, so it changes on every call. If a key is missing
        // from GetValues, getString throws; the parameters already appended stay and the later
        // ones are skipped.
        if (CDN.contains(".js")) {
            gameUrl = new StringBuilder(CDN);
        } else {
            gameUrl = new StringBuilder(CDN+"/index.js?");
            gameUrl.append("&serverUrl="+GAME_SERVER_URL);
            gameUrl.append("&time=" + Calendar.getInstance().getTime());
            gameUrl.append("&isPurchaseEnable=" + IsPurchaseEnable);
            gameUrl.append("&adEnable=" + IsWatchAdEnable);
            gameUrl.append("&isWatchAdEnable=" + ((IsWatchAdEnable == 1) ? "true" : "false"));
            gameUrl.append("&isSalesEnable=" + IsSalesEnable);
            gameUrl.append("&adGroup=" + ADGroup);
            gameUrl.append("&useBundle=" + UseBundle);

            try {
                JSONObject object = mSDKInterface.GetValues();
                gameUrl.append("&pid=" + object.getString("platform_id"));
                gameUrl.append("&appId=" + object.getString("app_id"));
                gameUrl.append("&channelId=" + object.getString("channel_id"));
                gameUrl.append("&distributorId=" + object.getString("distributor_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return gameUrl;
    }

    public static void InitEngine() {
        // The runtime proxy and the gameUrl option must be set before game_plugin_init, and the
        // plugin view exists only after init, so it is set as content last.
        mProxy = new RuntimeProxy(mMainActivity);
        mPlugin = new GameEngine(mMainActivity);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", GetGameUrl().toString());

        mPlugin.game_plugin_init(3);
        mMainActivity.setContentView(mPlugin.game_plugin_get_view());
    }

    /**
     * 判断是否有网络
     */
    public static boolean IsOpenNetwork(Context context) {
        boolean bNet = true;

        // When the config turns the check off, the network always counts as open; the config must
        // be loaded first, which CheckApkUpdate(Context) does.
        if (config.GetInstance().m_bCheckNetwork == false)
            return true;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one that is not available or not connected, counts as offline.
        if (connManager.getActiveNetworkInfo() == null ||
                !connManager.getActiveNetworkInfo().isAvailable() ||
                !connManager.getActiveNetworkInfo().isConnected()) {
            bNet = false;
        }

        return bNet;
    }

    /**
     * 设置网络
     */
    public static void SettingNetwork(final Context context, final int p_nType) {
        AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
        pBuilder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");

        pBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;

                    String sdkVersion = android.os.Build.VERSION.SDK;

                    // The legacy SDK string is parsed: above 10 the standard wireless settings
                    // action is used, otherwise an explicit settings component. The request code
                    // is p_nType, and with 1 onActivityResult reruns the update check.
                    if (Integer.valueOf(sdkVersion) > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }

                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        pBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no closes the dialog and finishes the activity; context must be an
                // Activity because of the cast.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog alertdlg = pBuilder.create();
        // Touching outside cannot dismiss the dialog, so the user must choose a button.
        alertdlg.setCanceledOnTouchOutside(false);
        alertdlg.show();
    }

    public static void CheckApkUpdate(Context context, final ValueCallback<Integer> callback) {
        // Without a network, the dialog is shown instead and callback is not invoked, so engine
        // start waits until the check runs again.
        if (IsOpenNetwork(context)) {
            if (IsHandleUpdateAPK) {
                Log.e("0","==============Java流程 checkApkUpdate");
                // The engine continues only when AutoUpdateAPK delivers a value; the wrapper
                // forwards it unchanged.
                AutoUpdateAPK oVersionManager = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("",">>>>>>>>>>>>>>>>>>");

                        callback.onReceiveValue(integer);
                    }
                });
            } else { // 不让引擎自己管理 update
                Log.e("0","==============Java流程 checkApkUpdate 不许要自己管理update");

                // The value 1 is passed, but the callback in CheckApkUpdate(Context) ignores it.
                callback.onReceiveValue(1); // 直接回调 update Finish.
            }

        } else {
            SettingNetwork(context, 1);
        }
    }

    public static void CheckApkUpdate(Context context) {
        // Order matters: permissions are requested, then config is loaded, then the network and
        // update check reads it.
        CheckPermissions();

        // 加载配置文件
        InputStream in = mMainActivity.getClass().getResourceAsStream("/assets/config.ini");
        // The config is read from "/assets/config.ini" as a classpath resource of the activity's
        // class.
        config.GetInstance().init(in);

        CheckApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer integer) {
                // Any reported value starts the engine, and each completed check creates a new
                // engine and content view.
                InitEngine();
            }
        });
    }
}
