/*
 * Static facade between the game and the track plug-in, anti-addiction limits, event reporting and
 * ad adapters. onCreate must run first: it keeps the activity for sendToAdEvent and registers the
 * callback through which every plug-in answer reaches onTrackAnswer, which routes it by kind to
 * the listener the game set. Login and payment answers also update LimitUtils and send userId,
 * register or purchase broadcasts, with launchPay storing what a later successful pay answer
 * reports. initAd chains three requests before setUpAdapters fills sAdapters, which getAdapter and
 * showBannerAd read.
 */
package com.bradedex.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bradedex.toutiaoadlib.AdEvent;
import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.Constant;
import com.braletor.ads.PlatformConfigLoadListener;
import com.braletor.ads.adapter.BaseAdapter;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.network.HttpHandler;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.engine_common.event.EventBus;
import com.ixtenix.talkingfriends.bradedex.LimitUtils;
import com.ixtenix.talkingfriends.bradedex.listener.IsVerificationCallBack;
import com.ixtenix.talkingfriends.bradedex.listener.LimitMoneyListener;
import com.ixtenix.talkingfriends.bradedex.listener.RemainingTimeCallback;
import com.quanorix.Initialization;
import com.quanorix.LoadClass;
import com.quanorix.utils.TrackConstants;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * The game's entry to the track SDK plug-in, anti-addiction, Toutiao reporting and ads.
 */
public class JKSdk {
    private static final String TAG = "JKSdk";
    private static final int READY_START_MAIN_ACTIVITY = 7123;
    /**
     * Main-looper handler, so posted listener calls run after the current main-thread task.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most one adapter per ad type for the life of the process. A later initAd reuses it
     * and only fetches again.
     */
    private static final Map<BradedexAdType, BaseAdapter> sAdapters = new EnumMap<BradedexAdType, BaseAdapter>(BradedexAdType.class);

    private static Activity sActivity;
    /**
     * True only when onCreate found no "launched" flag in the jk_sdk preferences.
     */
    private static boolean sFirstRun;
    /**
     * Keeps AdEvent.init to once per process, even if the activity is created again.
     */
    private static boolean sAdEventStarted;
    /**
     * Each listener is a single slot: setting one replaces the last, and answers that arrive while
     * it is null are dropped.
     */
    private static Listener.LoaderListener sLoaderListener;
    private static Listener.LoginListener sLoginListener;
    private static Listener.ABTestInfoListener sAbTestInfoListener;
    private static Listener.PayListener sPayListener;
    private static Listener.AdListener sAdListener;
    private static Listener.AdConfigLoadListener sAdConfigLoadListener;
    private static Listener.VerificationInfoListener sVerificationInfoListener;
    /**
     * Purchase broadcast and amount of the newest allowed launchPay, which onPay uses on a success
     * answer. They stay set until the next allowed launchPay.
     */
    private static Intent sPurchase;
    private static int sPayAmount;

    /**
     * Joins the anti-addiction callbacks: the remaining-time tip and a refused payment.
     */
    public static void init() {
        LimitUtils limitUtils = LimitUtils.getInstance();
        // LimitUtils' remaining-time report is shown straight back through its own view.
        limitUtils.setRemainingTimeCallback(new RemainingTimeCallback() {
            @Override
            public void onRemainingTime(int remainMinutes) {
                LimitUtils.getInstance().showRemainTimeView(remainMinutes);
            }
        });
        limitUtils.setLimitMoneyListener(new LimitMoneyListener() {
            @Override
            public void limitMoney(int code, String json) {
                // A payment refused by the limit reaches the game as a pay failure, carrying
                // LimitUtils' code and json.
                if (sPayListener != null) {
                    sPayListener.onFail(code, json);
                }
            }
        });
    }

    /**
     * Reads the configs, starts anti-addiction and Toutiao reporting, and loads the plug-in. The
     * load result reaches the LoaderListener through the main looper.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        sActivity = activity;
        TrackSdkConfig.getInstance().init(activity);
        AdSdkConfig.init(activity);
        LitePal.initialize(activity);
        // The store name comes from TrackSdkConfig, so its init above must run first.
        LimitUtils.getInstance().init(activity, TrackSdkConfig.getInstance().get(TrackSdkConfig.STORE_NAME));
        if (!sAdEventStarted) {
            sAdEventStarted = true;
            AdEvent.init(activity.getApplication());
        }
        SharedPreferences sp = activity.getSharedPreferences("jk_sdk", Context.MODE_PRIVATE);
        // The flag is read before it is written, so only the first onCreate after install sees no
        // flag; every later one reads true, in this process or another.
        sFirstRun = !sp.getBoolean("launched", false);
        sp.edit().putBoolean("launched", true).apply();

        LoadClass.onActivityCreate(activity);
        // Every plug-in answer arrives as a Message: what gives the kind, arg1 the code (0 for
        // success) and obj the text.
        Initialization.init(activity, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                onTrackAnswer(msg.what, msg.arg1, (String) msg.obj);
                return true;
            }
        });
        EventBus.getInstance().sendEvent(READY_START_MAIN_ACTIVITY, activity);
    }

    /**
     * Routes a plug-in answer by kind and drops unknown kinds. A logout also calls
     * LimitUtils.onLogout after telling the listener.
     */
    private static void onTrackAnswer(int what, int code, String text) {
        Log.d(TAG, "answer " + what + " " + code + " " + text);
        switch (what) {
            case TrackConstants.MSG_LOADED:
                if (sLoaderListener != null) {
                    if (code == 0) {
                        sLoaderListener.onSuccess();
                    } else {
                        sLoaderListener.onFail();
                    }
                }
                break;
            case TrackConstants.MSG_LOGIN:
                onLogin(code, text);
                break;
            case TrackConstants.MSG_LOGOUT:
                if (sLoginListener != null) {
                    sLoginListener.onLogout(code, text);
                }
                LimitUtils.getInstance().onLogout();
                break;
            case TrackConstants.MSG_AB_TEST:
                if (sAbTestInfoListener != null) {
                    sAbTestInfoListener.callback(text);
                }
                break;
            case TrackConstants.MSG_PAY:
                onPay(code, text);
                break;
            default:
                break;
        }
    }

    private static void onLogin(int code, String text) {
        // A failed login goes only to the listener; LimitUtils and AdEvent hear nothing.
        if (code != 0) {
            if (sLoginListener != null) {
                sLoginListener.onFail(code, text);
            }
            return;
        }
        try {
            // The text must be JSON with open_id. If parsing fails, the trace is printed, no
            // broadcast is sent, and onSuccess still follows.
            JSONObject result = new JSONObject(text);
            String openId = result.getString("open_id");
            LimitUtils limitUtils = LimitUtils.getInstance();
            // account_type defaults to -1 when absent.
            limitUtils.accountType(result.optInt("account_type", -1));
            limitUtils.checkIsVerify(openId);
            sendToAdEvent(new Intent("com.bradedex.action.userId").putExtra("userId", openId));
            // A new account is also reported as a registration with the method "device".
            if (result.optBoolean("is_new")) {
                sendToAdEvent(new Intent("com.bradedex.action.register").putExtra("method", "device"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sLoginListener != null) {
            sLoginListener.onSuccess(code, text);
        }
    }

    private static void onPay(int code, String text) {
        // A failed payment neither counts toward the monthly total nor reports a purchase.
        if (code != 0) {
            if (sPayListener != null) {
                sPayListener.onFail(code, text);
            }
            return;
        }
        // Adds the amount of the newest allowed launchPay; for example, launchPay with 600
        // followed by a success answer adds 600.
        LimitUtils.getInstance().updateMothTotalMoney(sPayAmount);
        if (sPurchase != null) {
            sendToAdEvent(sPurchase);
        }
        if (sPayListener != null) {
            sPayListener.onSuccess(code, text);
        }
    }

    /**
     * AdEvent's receiver is not exported, so the broadcast is kept within the app.
     */
    private static void sendToAdEvent(Intent intent) {
        // sActivity is set by onCreate, so sending needs onCreate to have run.
        intent.setPackage(sActivity.getPackageName());
        sActivity.sendBroadcast(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LoadClass.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pause and resume reach LoadClass, LimitUtils and AdEvent, while the other lifecycle calls
     * reach LoadClass only.
     */
    public static void onPause(Activity activity) {
        LoadClass.onActivityPause();
        LimitUtils.getInstance().onPause();
        AdEvent.onPause(activity);
    }

    public static void onResume(Activity activity) {
        LoadClass.onActivityResume();
        LimitUtils.getInstance().onResume();
        AdEvent.onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        LoadClass.onActivityDestroy();
    }

    public static void onRestart(Activity activity) {
        LoadClass.onActivityRestart();
    }

    public static void onStop(Activity activity) {
        LoadClass.onActivityStop();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LoadClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void setLoaderListener(Listener.LoaderListener listener) {
        sLoaderListener = listener;
    }

    /**
     * A first run is the first launch on the device.
     */
    public static void setIsFirstRunListener(final Listener.IsFirstRunListener listener) {
        // The posted task reads sFirstRun when it runs, not when the listener is set.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFirstRunNotify(sFirstRun);
            }
        });
    }

    public static String getConfigKeys() {
        return TrackSdkConfig.getInstance().getConfigKeys();
    }

    public static String getPhoneMessages() {
        return LoadClass.getPhoneMessages();
    }

    public static void setAdConfigLoadListener(Listener.AdConfigLoadListener listener) {
        sAdConfigLoadListener = listener;
    }

    /**
     * Platform config, then agreement config, then the ad ids and the ad config. Once the config
     * is in, an adapter for each switched-on ad type is made, set up and fetched.
     */
    public static void initAd(final Activity activity, final String serverId) {
        // Channel ids start from AdSdkConfig's values, and useChannelAdId may replace them once
        // the ad ids arrive.
        Constant.CHANNEL_AD_BANNER_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_BANNER_ID);
        Constant.CHANNEL_AD_INTER_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_INTER_ID);
        Constant.CHANNEL_AD_REWARD_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_REWARD_ID);
        final TrackSdkConfig config = TrackSdkConfig.getInstance();
        // Integer.parseInt throws NumberFormatException before any request if the app or platform
        // id is not a number.
        final int appId = Integer.parseInt(config.get(TrackSdkConfig.APP_ID));
        final int platformId = Integer.parseInt(config.get(TrackSdkConfig.PLATFORM_ID));
        final HttpHandler httpHandler = HttpHandler.getInstance(activity);
        // Each request starts only in the previous one's onFinish, so the agreement and ad-id
        // requests always follow the platform config.
        httpHandler.obtainPlatformConfig(appId, platformId, new PlatformConfigLoadListener() {
            @Override
            public void onFinish() {
                httpHandler.obtainAgreementConfig(appId, platformId, config.get(TrackSdkConfig.APP_KEY), new PlatformConfigLoadListener() {
                    @Override
                    public void onFinish() {
                        httpHandler.obtainAdId(serverId, appId, platformId, new AdConfigLoadListener() {
                            @Override
                            public void onSuccess(String adConfig) {
                                if (sAdConfigLoadListener != null) {
                                    sAdConfigLoadListener.onSuccess(adConfig);
                                }
                                setUpAdapters(activity, serverId);
                            }

                            @Override
                            public void onFail(String error) {
                                // On failure no adapter is made or fetched, and adapters made
                                // earlier stay in sAdapters.
                                if (sAdConfigLoadListener != null) {
                                    sAdConfigLoadListener.onFail(error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private static void setUpAdapters(Activity activity, String serverId) {
        // The adapter class name is this prefix plus the type's adapter name, loaded by reflection
        // through a (Context, String, BradedexAdType) constructor.
        String prefix = AdSdkConfig.get(AdSdkConfig.LIB_AD_REFLEX_CLASS_NAME);
        for (BradedexAdType type : BradedexAdType.values()) {
            Map ids = AdIdProvider.getInstance().query(type.getCode());
            // Types with no ad ids from the service are skipped, so they get no adapter.
            if (ids == null || ids.isEmpty()) {
                continue;
            }
            try {
                BaseAdapter adapter = sAdapters.get(type);
                // setUp runs only when the adapter is first made.
                if (adapter == null) {
                    adapter = (BaseAdapter) Class.forName(prefix + type.getAdapterName())
                            .getConstructor(Context.class, String.class, BradedexAdType.class)
                            .newInstance(activity, serverId, type);
                    adapter.setUp(activity);
                    sAdapters.put(type, adapter);
                }
                // Only the first position id in the map's iteration order is used and fetched.
                String adPositionId = (String) ids.keySet().iterator().next();
                useChannelAdId(type, (String) ids.get(adPositionId));
                adapter.fetch(adPositionId);
            } catch (Exception e) {
                // A failure for one type is logged, and the loop goes on with the others.
                Log.e(TAG, "ad adapter for " + type.getName() + " failed: " + e);
            }
        }
    }

    /**
     * The ad service's channel ad id of the position replaces AdSdkConfig's; none keeps it.
     */
    private static void useChannelAdId(BradedexAdType type, String channelAdId) {
        if (channelAdId == null || channelAdId.isEmpty()) {
            return;
        }
        switch (type) {
            case BANNER:
                Constant.CHANNEL_AD_BANNER_ID = channelAdId;
                break;
            case INTERSTITIAL:
                Constant.CHANNEL_AD_INTER_ID = channelAdId;
                break;
            // Every type other than banner and interstitial sets the reward id.
            default:
                Constant.CHANNEL_AD_REWARD_ID = channelAdId;
        }
    }

    /**
     * The adapter the ad config made for an ad type ("banner", "interstitial", "reward"), or null.
     */
    public static BaseAdapter getAdapter(String adType) {
        // Searches linearly by the type's name, because the map is keyed by the enum.
        for (Map.Entry<BradedexAdType, BaseAdapter> entry : sAdapters.entrySet()) {
            if (entry.getKey().getName().equals(adType)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static void setAdListener(Listener.AdListener listener) {
        sAdListener = listener;
    }

    public static Listener.AdListener getAdListener() {
        return sAdListener;
    }

    public static void showBannerAd(Activity activity, int location, String adPositionId) {
        BaseAdapter banner = sAdapters.get(BradedexAdType.BANNER);
        if (banner != null) {
            banner.show(activity, location, adPositionId);
        } else if (sAdListener != null) {
            // With no banner adapter yet, the ad listener gets showFail with the banner type's
            // name.
            sAdListener.showFail(BradedexAdType.BANNER.getName());
        }
    }

    public static void setLoginListener(Listener.LoginListener listener) {
        sLoginListener = listener;
    }

    public static void showLogin(Activity activity) {
        LoadClass.showLogin(activity);
    }

    public static void logout() {
        LoadClass.logout();
    }

    public static void getABTestVersion() {
        LoadClass.getABTestVersion();
    }

    public static void setAbTestInfoListener(Listener.ABTestInfoListener listener) {
        sAbTestInfoListener = listener;
    }

    public static void setPayListener(Listener.PayListener listener) {
        sPayListener = listener;
    }

    /**
     * Anti-addiction decides first: a refused payment has shown its dialog, and its cancel
     * reaches the PayListener through the LimitMoneyListener.
     */
    public static void launchPay(String iapId, String cpOrderId, String extParams, int amount, String currency,
                                 int serverId, String roleId, String openId, String roleName, int roleCreateTime,
                                 int roleLevel, int vipLevel, String goodsName) {
        // A refused charge returns here with nothing stored, so sPurchase and sPayAmount keep
        // their old values.
        if (!LimitUtils.getInstance().allowToCharge(amount)) {
            return;
        }
        sPayAmount = amount;
        // The purchase broadcast is built now but sent only by onPay, after a success answer.
        sPurchase = new Intent("com.bradedex.action.purchase")
                .putExtra("content_type", "iap")
                .putExtra("content_name", goodsName)
                .putExtra("content_id", iapId)
                .putExtra("content_num", 1)
                .putExtra("payment_channel", "track")
                .putExtra("currency", currency)
                .putExtra("is_success", true)
                .putExtra("amount", amount);
        JSONObject role = new JSONObject();
        try {
            // The role details go to the plug-in as a JSON string. A JSONException keeps whatever
            // fields were put before it.
            role.put("server_id", serverId).put("role_id", roleId).put("role_name", roleName)
                    .put("role_create_time", roleCreateTime).put("role_level", roleLevel)
                    .put("vip_level", vipLevel).put("open_id", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The last argument is the amount divided by 100, as text: 600 gives "6.0" and 99 gives
        // "0.99".
        LoadClass.launchPurchase(cpOrderId, iapId, goodsName, amount, currency, 1, extParams, role.toString(),
                "", 0, 0, 0, String.valueOf(amount / 100.0));
    }

    public static void customizeEvent(int eventId, String json) {
        LoadClass.customizeEvent(eventId, json);
    }

    public static void showTipView() {
        LimitUtils.getInstance().showTipView();
    }

    /**
     * The answer reaches the VerificationInfoListener.
     */
    public static void getVerificationInfo() {
        LimitUtils.getInstance().getVerificationInfo(new IsVerificationCallBack() {
            @Override
            public void onSuccess(String json) {
                if (sVerificationInfoListener != null) {
                    sVerificationInfoListener.onVerificationResult(json);
                }
            }

            @Override
            public void onFail(String msg, int code) {
                // A failed lookup is only logged; the verification listener is not called.
                Log.d(TAG, "getVerificationInfo fail: " + msg + " " + code);
            }
        });
    }

    public static void setVerificationInfoListener(Listener.VerificationInfoListener listener) {
        sVerificationInfoListener = listener;
    }
}
