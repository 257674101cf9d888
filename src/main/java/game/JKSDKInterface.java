/*
 * Adapts the JKSdk library to the SDKInterface contract. It passes activity lifecycle events to
 * JKSdk and turns its loader, login, payment and ad callbacks into SDKManager calls or into
 * JavaScript run through ConchJNI. Config and device data are gathered in mValues for GetValues,
 * so Init must run before the loader succeeds. After the first successful login, a main-thread
 * handler shows a tip every minute and requests verification, and a later logout closes the app
 * one second afterwards.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bradedex.track.JKSdk;
import com.bradedex.track.Listener.ABTestInfoListener;
import com.bradedex.track.Listener.AdConfigLoadListener;
import com.bradedex.track.Listener.AdListener;
import com.bradedex.track.Listener.IsFirstRunListener;
import com.bradedex.track.Listener.LoaderListener;
import com.bradedex.track.Listener.LoginListener;
import com.bradedex.track.Listener.PayListener;
import com.bradedex.track.Listener.VerificationInfoListener;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JKSdk 接口实现
 *
 */
public class JKSDKInterface implements SDKInterface {
    public static final String AD_REWARD = "reward";
    public static final String AD_INTERSTITIAL = "interstitial";
    public static final String AD_BANNER = "banner";
    private static final String TAG = "JKSDKInterface";
    private String mAppId;//应用ID
    private String mPlatform;//平台ID
    private String mChannel;//渠道ID
    private String mDistributor;//发行ID
    private String mOpenId;//用户OpenID
    private JSONObject mValues; //用于返回的参数
    private Activity mMainActivity;
    /**
     * Main-looper handler, used here only to register the ad listeners after a delay in InitAd.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created by the first StartTimeLimit call and null until a login succeeds, which is why
     * logout and destroy check it first.
     */
    private Handler mLimitHandler;

    /**
     * Returns the live object that the SDK callbacks keep filling, so what it holds depends on how
     * far loading has got; it is null before Init.
     */
    @Override
    public JSONObject GetValues() {
        return  mValues;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG,  "onActivityCreate");
        mMainActivity = activity;
        JKSdk.init();
        JKSdk.onCreate(activity,savedInstanceState);
        JKSdk.setLoaderListener(new LoaderListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG,  "LoaderListener.onSuccess");
                try {
                    // getConfigKeys gives a JSON string. If any key read here is missing,
                    // getString throws, and the remaining IDs, the device info and the debug flag
                    // are skipped, but the first-run listener below is still registered.
                    String cfg = JKSdk.getConfigKeys();
                    JSONObject configs = new JSONObject(cfg);
                    mAppId = configs.getString("app_id");
                    mPlatform = configs.getString("platform_id");
                    mChannel = configs.getString("channel_id");
                    mDistributor = configs.getString("distributor_id");

                    // The IDs arrive as strings and are stored as ints, so "1001" becomes 1001. A
                    // non-numeric value throws NumberFormatException rather than JSONException, so
                    // it is not caught here.
                    mValues.put("app_id", Integer.parseInt(mAppId));
                    mValues.put("channel_id", Integer.parseInt(mChannel));
                    mValues.put("platform_id", Integer.parseInt(mPlatform));
                    mValues.put("distributor_id", Integer.parseInt(mDistributor));

                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("MODEL", Build.MODEL);
                    deviceInfo.put("BRAND",Build.BRAND);
                    deviceInfo.put("DEVICE",Build.DEVICE);
                    deviceInfo.put("MANUFACTURER",Build.MANUFACTURER);
                    deviceInfo.put("ID", Build.ID);
                    mValues.put("deviceInfo",deviceInfo);

                    Log.d(TAG,  "deviceInfo=" + deviceInfo.toString() );
                    // Only a jkpacktype of exactly "test" sets debug in the values and enables
                    // debug mode in SDKManager; any other value leaves debug absent.
                    if(configs.getString("jkpacktype").equals("test")){
                        mValues.put("debug", true);
                        Log.d(TAG,  "SetDebugEnable");
                        SDKManager.SetDebugEnable();
                    }
                    Log.d(TAG,  "JKSdk.getConfigKeys()=" + cfg );
                }catch (JSONException e){
                    e.printStackTrace();
                }

                // The first-run listener is registered only after the loader succeeds.
                // OnLoadResult(0) is called from its callback, not from onSuccess itself.
                JKSdk.setIsFirstRunListener(new IsFirstRunListener() {
                    @Override
                    public void onFirstRunNotify(boolean b) {
                        Log.d(TAG,  "onFirstRunNotify");
                        try {
                            mValues.put("is_first_run", b);
                            // phoneMessages must be a JSON object string. If it fails to parse,
                            // is_first_run is kept, phoneMessages is left out, and the load result
                            // is still reported.
                            mValues.put("phoneMessages",new JSONObject( JKSdk.getPhoneMessages()));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        SDKManager.OnLoadResult(0);
                    }
                });
            }
            @Override
            public void onFail() {
                // 1 marks a failed load, against 0 on success.
                SDKManager.OnLoadResult(1);
                Log.d(TAG,  "LoaderListener.onFail");
            }
        });
        // Login and pay listeners are attached at create time, whether or not loading succeeds.
        AddListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JKSdk.onActivityResult(mMainActivity,requestCode,resultCode,data);
    }

    @Override
    public void onActivityPause() {
        JKSdk.onPause(mMainActivity);
    }

    @Override
    public void onActivityResume() {
        JKSdk.onResume(mMainActivity);
    }

    @Override
    public void onActivityDestroy() {
        // Only pending tip messages (what 1) are removed; the handler itself is kept.
        JKSdk.onDestroy(mMainActivity);
        if (mLimitHandler != null) {
            mLimitHandler.removeMessages(1);
        }
    }

    @Override
    public void onActivityRestart() {
        JKSdk.onRestart(mMainActivity);
    }

    @Override
    public void onActivityStop() {
        JKSdk.onStop(mMainActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JKSdk.onRequestPermissionsResult(mMainActivity,requestCode,permissions,grantResults);
    }

    @Override
    public void Init(Context context) {
        // Creates the values container. This has to happen before the loader callbacks run,
        // because they write into it without a null check.
        mValues = new JSONObject();
        Log.d(TAG,  "Init" );
    }

    @Override
    public void InitAd() {
        // The config listener is registered before initAd. The string s is inserted unquoted into
        // the JS call, so it must already be a valid JS expression, such as a JSON object.
        JKSdk.setAdConfigLoadListener(new AdConfigLoadListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG,  "AdConfigLoadListener.OnSuccess:" + s);
                ConchJNI.RunJS("JKAndroidAd.adConfigSuccess(" + s + ")");
            }

            @Override
            public void onFail(String s) {
                Log.d(TAG,  "AdConfigLoadListener.onFail:" + s);
                ConchJNI.RunJS("JKAndroidAd.adConfigFail(" + s + ")");
            }
        });
        JKSdk.initAd(mMainActivity,"1");

        // The ad event listeners are registered 100 ms after initAd, through a post to the main
        // looper, rather than straight away.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SetAdListeners();
                Log.d(TAG,  "延时100毫秒调用JKSdk.setAdListener" );
            }
        },100);
        Log.d(TAG,  "InitAd" );
    }

    /**
     * Maps each JKSdk ad event to a JKAndroidAd function in the JS runtime. Plain events pass
     * adType as a single-quoted string literal, and events with extra data pass a JSON object. For
     * example, a finished reward ad runs
     * JKAndroidAd.adClosed({"adType":"reward","isComplete":true}).
     */
    private void SetAdListeners() {
        JKSdk.setAdListener(new AdListener(){
            @Override
            public void loadSuccess(String adType) {
                ConchJNI.RunJS("JKAndroidAd.adLoadSuccess('" +  adType + "')");
            }
            @Override
            public void loadFail(String adType) {
                ConchJNI.RunJS("JKAndroidAd.adLoadFail('" + adType + "')");
            }
            @Override
            public void showSuccess(String adType, String adViewConfig) {
                try {
                    JSONObject res = new JSONObject();
                    res.put("adType",adType);
                    res.put("adViewConfig",adViewConfig);
                    ConchJNI.RunJS("JKAndroidAd.adShowSuccess(" + res.toString() + ")");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void showFail(String adType) {
                ConchJNI.RunJS("JKAndroidAd.adShowFail('" + adType + "')");
            }
            @Override
            public void adClosed(String adType, boolean isComplete) {
                try {
                    JSONObject res = new JSONObject();
                    res.put("adType",adType);
                    res.put("isComplete", isComplete);
                    ConchJNI.RunJS("JKAndroidAd.adClosed(" + res.toString() + ")");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void adClicked(String adType) {
                ConchJNI.RunJS("JKAndroidAd.adClicked('" + adType + "')");
            }
            @Override
            public void showComplete(String adType) {
                ConchJNI.RunJS("JKAndroidAd.adShowComplete('" + adType + "')");
            }
        });
    }

    private void AddListeners(){
        JKSdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(int i, String s) {
                // Declared final so the A/B test callback below can finish filling it after
                // onSuccess has returned.
                final JSONObject objCallBack = new JSONObject();

                JSONObject result;
                try {
                    // s must be JSON holding open_id, access_token and an integer account_type.
                    // The mOpenId stored here is later sent with every payment.
                    result = new JSONObject(s);
                    mOpenId = result.getString("open_id");
                    objCallBack.put("open_id", mOpenId);
                    objCallBack.put("token", result.getString("access_token"));
                    objCallBack.put("account_type", result.getInt("account_type"));
                    objCallBack.put("code", 0);
                    Log.d(TAG , "getABTestVersion");
                    // The login result is reported only from the A/B test callback, with abTest
                    // added when its string parses. If parsing s fails before this point, no
                    // result is reported for this login.
                    JKSdk.getABTestVersion();
                    JKSdk.setAbTestInfoListener(new ABTestInfoListener() {
                        @Override
                        public void callback(String abtest) {
                            Log.d(TAG , "getABTestVersion callback->" + abtest);
                            try {
                                objCallBack.put("abTest", new JSONObject(abtest));
                            }catch (JSONException e){
                                Log.d(TAG , "getABTestVersion err->" + e.getMessage());
                                e.printStackTrace();
                            }
                            SDKManager.OnLoginResult(objCallBack);
                        }
                    });

                }catch (JSONException e){
                   e.printStackTrace();
                }
                // Runs after every successful login, but StartTimeLimit does its setup only on the
                // first call.
                StartTimeLimit();
            }

            @Override
            public void onFail(int i, String s) {
                final JSONObject objCallBack = new JSONObject();
                try {
                    // A failed login reports only code 1, with no open_id or token.
                    objCallBack.put("code", 1);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                SDKManager.OnLoginResult(objCallBack);
            }

            @Override
            public void onLogout(int i, String s) {
                // Logout is reported at once. The app is closed one second later only if a login
                // has already started the time limit.
                SDKManager.OnLogoutResult(null);
                if(mLimitHandler != null){
                    mLimitHandler.sendEmptyMessageDelayed(2,1000);
                }
            }
        });

        // Success, failure and cancel all pass the raw status and message to OnPayResult;
        // processing is only logged.
        JKSdk.setPayListener(new PayListener() {
            @Override
            public void onSuccess(int i, String s) {
                SDKManager.OnPayResult(i,s);
                Log.d(TAG , "onSuccess->" + i + "->" + s);
            }

            @Override
            public void onFail(int i, String s) {
                SDKManager.OnPayResult(i,s);
                Log.d(TAG , "onFail->" + i + "->" + s);
            }

            @Override
            public void onCancel(int i, String s) {
                SDKManager.OnPayResult(i,s);
                Log.d(TAG , "onCancel->" + i + "->" + s);
            }

            @Override
            public void onProcessing(int i, String s) {
                Log.d(TAG , "onProcessing->" + i + "->" + s);
            }
        });
    }

    /**
     * 登录
     */
    @Override
    public void Login() {
        JKSdk.showLogin(mMainActivity);
    }

    /**
     * 登出
     */
    @Override
    public void Logout() {
        JKSdk.logout();
    }

    /**
     * 支付
     */
    @Override
    public void Pay(JSONObject data) {
        try {
            // All three sections and every field read below are required. If one is missing, the
            // call throws and the payment is not launched.
            JSONObject orderInfo = data.getJSONObject("orderInfo");
            JSONObject roleInfo = data.getJSONObject("roleInfo");
            JSONObject extraParams = data.getJSONObject("extParams");

            // iap_id is read as an int and turned into a string, so 42 becomes "42".
            String iapId = "" + orderInfo.getInt("iap_id");
            String cpOrderId = orderInfo.getString("cp_order_id");
            String goodsName = orderInfo.getString("goods_name");
            int amount = orderInfo.getInt("amount");

            String roleName = roleInfo.getString("role_name");
            int roleCreateTime = roleInfo.getInt("role_create_time");
            int serverId = roleInfo.getInt("server_id");
            int vipLevel = roleInfo.getInt("vip_level");
            int roleLevel = roleInfo.getInt("role_level");
            String roleId = roleInfo.getString("role_id");

            // The currency is fixed to CNY and extParams is passed as its JSON text. The open ID
            // comes from the last successful login, so it is null if no login has happened yet.
            JKSdk.launchPay(iapId, cpOrderId, extraParams.toString(), amount, "CNY",
                    serverId, roleId, mOpenId, roleName, roleCreateTime, roleLevel, vipLevel, goodsName);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 日志上报
     */
    @Override
    public void Report(JSONObject data) {
        try {
            JSONObject customizeEvent = data.getJSONObject("customizeEvent");
            String event = customizeEvent.toString();
            // event_id must be an int, and customizeEvent is passed on as its JSON text.
            JKSdk.customizeEvent(data.getInt("event_id"), event);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * 启动每分钟一次的提示，并检查实名认证
     */
    public void StartTimeLimit(){
        // The null check means this setup runs only once; later logins reuse the handler and do
        // not start a second timer or verification request.
        if(mLimitHandler == null) {
            mLimitHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1 shows the tip and schedules itself again 60000 ms later, so a tip
                    // appears each minute. Message 2, sent on logout, finishes the activity and
                    // exits the process.
                    if (msg.what == 1) {
                        JKSdk.showTipView();
                        mLimitHandler.sendEmptyMessageDelayed(1,1000*60);
                    } else if (msg.what == 2) {
                        mMainActivity.finish();
                        System.exit(0);
                    }
                }
            };
            mLimitHandler.sendEmptyMessageDelayed(1,1000*60);
            JKSdk.getVerificationInfo();
            JKSdk.setVerificationInfoListener(new VerificationInfoListener() {
                @Override
                public void onVerificationResult(String s) {
                    Log.d(TAG,s);
                    try {
                        JSONObject obj = new JSONObject(s);
                        // Only an explicit false for verified shows the tip straight away. True
                        // leaves the minute timer to run on, and a missing key throws and is only
                        // logged.
                        if(obj.getBoolean("verified") == false){
                            JKSdk.showTipView();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
