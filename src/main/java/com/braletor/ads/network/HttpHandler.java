/*
 * Talks to a remote ad service through the NetWorkTools request queue, and every request reports
 * back asynchronously through a Callback's onSuccess or onFail. obtainAdId starts a two-step
 * chain: its response fills the AdIdProvider with ad type, ad id and channel ad id; only then is
 * the ad config fetched, its splash window evaluated into the isOpenSplash preference, and the raw
 * config passed to the AdConfigLoadListener. obtainPlatformConfig and obtainAgreementConfig write
 * static fields of Constant, falling back to AdSdkConfig values or fixed defaults. Signed requests
 * use an HMAC-SHA1 of the app id followed by the current second.
 */
package com.braletor.ads.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.braletor.ads.AdConfigLoadListener;
import com.braletor.ads.Constant;
import com.braletor.ads.PlatformConfigLoadListener;
import com.braletor.ads.config.AdSdkConfig;
import com.braletor.ads.config.TrackSdkConfig;
import com.braletor.ads.provider.AdIdProvider;
import com.braletor.ads.provider.Provider;
import com.braletor.ads.util.SecretUtil;
import com.braletor.ads.util.SharedPreferencesUtils;
import com.braletor.ads.util.SystemUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHandler {

    /**
     * Created once by getInstance; the context given on that first call is kept for every later
     * request.
     */
    private static HttpHandler sHttpHandler;

    private Context mContext;

    private Provider<Map> mMapProvider;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads in
     * a first-call race from both constructing one.
     */
    public static HttpHandler getInstance(Context context) {
        if (sHttpHandler == null) {
            synchronized (HttpHandler.class) {
                if (sHttpHandler == null) {
                    sHttpHandler = new HttpHandler(context);
                }
            }
        }
        return sHttpHandler;
    }

    public HttpHandler(Context context) {
        this.mContext = context;
        // Ad id mappings from handleResponse go into this shared provider instance rather than
        // into the handler.
        this.mMapProvider = AdIdProvider.getInstance();
    }

    /**
     * serverId goes into the request body and is reused later to filter the ad config entries; the
     * listener may be null, in which case results are only stored and logged.
     */
    public void obtainAdId(final String serverId, final int appId, final int platformId,
                           final AdConfigLoadListener adConfigLoadListener) {
        Log.d("LogUtils", "HttpHandler--obtainAdId");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_id", serverId);
            jsonObject.put("app_version", SystemUtils.getVersionCode(mContext));
            // Sent in seconds: 12345678 ms is sent as 12345.
            jsonObject.put("client_event_time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        Log.e("LogUtils", "HttpHandler--obtainAdId :request: " + body);

        Request request = new Request.Builder("https://api.adservice.example/v1/commonServer/adSwitch/" + appId + "/" + platformId)
                .method(Constant.POST)
                .addBody(body)
                .build();

        NetWorkTools.getSingleCase(mContext).enqueue(
                request,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // handleResponse runs first so the id mappings are in the provider before
                        // the config request goes out; a body it cannot parse still lets the chain
                        // continue.
                        handleResponse(response);
                        Log.e("LogUtils", "HttpHandler--obtainAdId : " + response);
                        obtainAdConfig(serverId, appId, platformId, adConfigLoadListener);
                    }

                    @Override
                    public void onFail(String error, int code) {
                        Log.e("LogUtils", "HttpHandler--obtainAdId error : " + error);
                        if (adConfigLoadListener != null) {
                            // On failure the config step is not attempted, and the listener gets a
                            // JSON string built by handleObtainAdConfigFail.
                            adConfigLoadListener.onFail(handleObtainAdConfigFail(code, error));
                        }
                    }
                });
    }

    /**
     * Expects data to map each ad id to an object with ad_type and channel_ad:
     * {"data":{"101":{"ad_type":"2","channel_ad":"abc"}}} inserts ("2","101","abc"). An entry
     * missing either field is skipped on its own; a missing or non-object data inserts nothing.
     */
    private void handleResponse(String response) {
        Log.e("LogUtils", "HttpHandler--handleResponse");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String adId = iterator.next();
                try {
                    JSONObject tmp = jsonObject.getJSONObject(adId);
                    String adType = tmp.getString("ad_type");
                    String channelAdId = tmp.getString("channel_ad");
                    mMapProvider.insert(adType, adId, channelAdId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reached only after obtainAdId succeeded; a plain GET with no body, whose path carries the
     * app and platform ids.
     */
    private void obtainAdConfig(final String serverId,
                                final int appId,
                                final int platformId,
                                final AdConfigLoadListener adConfigLoadListener
    ) {
        Log.d("LogUtils", "HttpHandler--obtainAdConfig");
        Request request = new Request.Builder("https://api.adservice.example/v2/commonServer/getAdConfig/" + appId + "/" + platformId)
                .method(Constant.GET)
                .build();

        NetWorkTools.getSingleCase(mContext).enqueue(
                request,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        // The splash flag is written to SharedPreferences before onSuccess runs,
                        // so the listener can already read isOpenSplash. A body that isn't the
                        // config's JSON fails like a request error.
                        try {
                            obtainSplashConfig(serverId, response);
                        } catch (JsonParseException e) {
                            onFail(e.toString(), -1);
                            return;
                        }
                        // The listener receives the response text unchanged, not the parsed
                        // object.
                        if (adConfigLoadListener != null)
                            adConfigLoadListener.onSuccess(response);
                    }

                    @Override
                    public void onFail(String error, int code) {
                        Log.e("LogUtils", "HttpHandler--obtainAdConfig error : " + error);
                        if (adConfigLoadListener != null) {
                            adConfigLoadListener.onFail(handleObtainAdConfigFail(code, error));
                        }
                    }
                });
    }

    /**
     * Packs a failure into JSON: code 404 with "Not Found" gives {"code":404,"message":"Not
     * Found"}. Code -1 comes from the callbacks' own parse failures.
     */
    private String handleObtainAdConfigFail(int code, String error) {
        JSONObject failJsonObject = new JSONObject();
        try {
            failJsonObject.put("code", code);
            failJsonObject.put("message", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failJsonObject.toString();
    }

    /**
     * The listener is called without a null check, so it must be non-null. onFinish is reached
     * whether the request succeeds, fails or returns unparsable data, so callers can wait on it
     * alone.
     */
    public void obtainPlatformConfig(int appId, int platformId,
                                     final PlatformConfigLoadListener listener
    ) {
        // Form-encoded body: appId 3 and platformId 7 give "appId=3&platformId=7".
        String body = "appId=" + appId + "&platformId=" + platformId;
        Request request = new Request
                .Builder("https://api.adservice.example/v1/commonServer/getConfigData")
                .method(Constant.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addBody(body)
                .build();

        NetWorkTools.getSingleCase(mContext)
                .enqueue(request, new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.i("LogUtils", "obtainPlatformConfig--获取配置成功");
                            // Each field falls back to the matching asset value only when its key
                            // is absent from the response, and that fallback is whatever
                            // AdSdkConfig.get returns, including the string "null".
                            JSONObject object = new JSONObject(response);
                            //渠道配置
                            Constant.CHANNEL_AD_APP_ID = object.optString("platform_ad_app_id", AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_ID));
                            Constant.CHANNEL_AD_KEY_ID = object.optString("platform_ad_key_id", AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_KEY));
                            Constant.CHANNEL_AD_SPLASH_ID = object.optString("platform_ad_splash_id", AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_SPLASH_ID));

                            listener.onFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body that isn't JSON takes the failure path.
                            onFail(e.toString(), -1);
                        }
                    }

                    @Override
                    public void onFail(String error, int code) {
                        Log.e("LogUtils", "获取配置失败:" + code + "，msg:" + error);
                        // The same three fields are taken from the local asset alone, so after a
                        // failed request they match the local config.
                        Constant.CHANNEL_AD_APP_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_ID);
                        Constant.CHANNEL_AD_KEY_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_APP_KEY);
                        Constant.CHANNEL_AD_SPLASH_ID = AdSdkConfig.get(AdSdkConfig.PLATFORM_AD_SPLASH_ID);

                        listener.onFinish();
                    }
                });
    }

    public void obtainAgreementConfig(int appId, int platformId, String appKey, final PlatformConfigLoadListener listener) {
        // The signed text is the app id followed by the seconds timestamp with no separator: appId
        // 12 at 34567 s signs "1234567" with appKey.
        long timeClient = System.currentTimeMillis() / 1000;
        String secret_content = String.valueOf(appId) + String.valueOf(timeClient);
        String signature = SecretUtil.hmacSHA1(appKey, secret_content).trim();

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("app_id", appId);
            jsonObject.putOpt("event_time_client", timeClient);
            jsonObject.putOpt("signature", signature);
            body = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request
                .Builder("https://api.adservice.example/v2/commonServer/app-config/get-agreement-config/" + appId + "/" + platformId)
                .method(Constant.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addBody(body)
                .build();

        NetWorkTools.getSingleCase(mContext)
                .enqueue(request, new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.i("LogUtils", "obtainAgreementConfig-获取配置成功:" + response);
                            JSONObject object = new JSONObject(response);
                            object = object.getJSONObject("data");
                            // When these keys are absent, the defaults are the same values onFail
                            // sets.
                            Constant.AGREEMENT_IS_SHOW = object.optInt("is_show", 1);
                            Constant.AGREEMENT_IS_CLOSE = object.optInt("is_show_close", 0);
                            String agreement_url = object.optString("agreement_url", "http://cdn.adservice.example/");
                            // optString uses its fallback only for a missing key, so an empty
                            // agreement_url is replaced here as well.
                            if (TextUtils.isEmpty(agreement_url)) {
                                agreement_url = "http://cdn.adservice.example/";
                            }
                            Constant.URL_AGREEMENT = agreement_url;
                            listener.onFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A body without a data object takes the failure path.
                            onFail(e.toString(), -1);
                        }
                    }

                    @Override
                    public void onFail(String error, int code) {
                        Log.e("LogUtils", "obtainAgreementConfig-获取配置失败:" + code + "，msg:" + error);

                        Constant.URL_AGREEMENT = "http://cdn.adservice.example/";
                        Constant.AGREEMENT_IS_SHOW = 1;
                        Constant.AGREEMENT_IS_CLOSE = 0;

                        listener.onFinish();
                    }
                });
    }

    /**
     * Stores true only when some entry whose server_id contains serverId lists an ad_type "4"
     * position and the current second lies within that entry's start and end times, inclusive.
     * Otherwise it stores false, replacing any earlier value. Gson errors reach the caller as
     * JsonParseException, which JsonSyntaxException extends.
     */
    private void obtainSplashConfig(String serverId, String result) {
        AdConfigResponse response = new Gson().fromJson(result, AdConfigResponse.class);
        if (response == null) {
            // Gson reads an empty body as null.
            throw new JsonSyntaxException("empty ad config");
        }
        List<AdConfigResponse.DataBean> array = response.getData();
        boolean isOpenSplash = false;

        if (array != null && !array.isEmpty()) {
            for (int i = 0; i < array.size(); i++) {
                AdConfigResponse.DataBean data = array.get(i);
                // contains is a substring test, so serverId "3" also matches a server_id of
                // "13,40"; entries without a server_id are skipped.
                if (data.getServer_id() == null || !data.getServer_id().contains(serverId))
                    continue;

                try {
                    // ad_position is itself a JSON string. If it or one of its positions is
                    // malformed, the rest of that entry's positions are skipped, but later entries
                    // are still checked.
                    JSONObject obj = new JSONObject(data.getAd_position());
                    Iterator<String> it = obj.keys();

                    while (it.hasNext()) {
                        String key = it.next();
                        JSONObject sub_obj = obj.getJSONObject(key);
                        String type_string = sub_obj.getString("ad_type");
                        // 开屏广告类型
                        if (type_string.equals("4")) {
                            // The current time is truncated to whole seconds as an int, so
                            // start_time and end_time are compared as seconds.
                            int currentTime = (int) (System.currentTimeMillis() / 1000);
                            if (currentTime >= data.getStart_time() && currentTime <= data.getEnd_time()) {
                                isOpenSplash = true;
                            }
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }

        Log.i("LogUtils", "obtainSplashConfig--isOpenSplash:" + isOpenSplash);
        SharedPreferencesUtils.putSpBoolean(mContext, "isOpenSplash", isOpenSplash);
    }

    /**
     * Adds priority_configs and interval_configs from a signed request to an ad config string
     * fetched earlier, and reports only through onSuccess. On failure the listener gets
     * adConfigResponse unchanged, and if either body is not JSON the original string is passed on.
     */
    private void obtainPriorityConfig(final int appId, final int platformId,
                                      final String adConfigResponse,
                                      final AdConfigLoadListener adConfigLoadListener
    ) {
        Log.d("LogUtils", "HttpHandler--obtainPriorityConfig");
        long timeClient = System.currentTimeMillis() / 1000;
        String secret_content = String.valueOf(appId) + String.valueOf(timeClient);
        // The app key comes from TrackSdkConfig, so its init must have loaded the file for the
        // signature to use a real key.
        String appKey = TrackSdkConfig.getInstance().get(TrackSdkConfig.APP_KEY);
        String signature = SecretUtil.hmacSHA1(appKey, secret_content).trim();

        String body = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("app_id", appId);
            jsonObject.putOpt("event_time_client", timeClient);
            jsonObject.putOpt("signature", signature);
            jsonObject.putOpt("app_version", SystemUtils.getVersionName(mContext));
            body = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--request:" + body);

        Request request = new Request.Builder("https://api.adservice.example/v2/commonServer/app-config/get-ad-config/" + appId + "/" + platformId)
                .method(Constant.POST)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addBody(body)
                .build();

        NetWorkTools.getSingleCase(mContext).enqueue(
                request,
                new Callback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--response:" + response);
                        String result = adConfigResponse;
                        try {
                            JSONObject data = new JSONObject(result);
                            JSONObject object = new JSONObject(response);
                            // optString returns the data object as JSON text, which is parsed
                            // again below. If data is absent or empty, the merge is skipped and
                            // result is the original config re-serialized.
                            String dataValue = object.optString("data");
                            if (!TextUtils.isEmpty(dataValue)) {
                                JSONObject configValue = new JSONObject(object.optString("data"));
                                data.put("priority_configs", configValue.opt("priority_configs"));
                                data.put("interval_configs", configValue.opt("interval_configs"));//间隔时间配置
                            }
                            result = data.toString();
                            Log.d("LogUtils", "HttpHandler--obtainPriorityConfig--adConfigResponse:" + result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (adConfigLoadListener != null)
                            adConfigLoadListener.onSuccess(result);
                    }

                    @Override
                    public void onFail(String error, int code) {
                        if (adConfigLoadListener != null)
                            adConfigLoadListener.onSuccess(adConfigResponse);
                    }
                });
    }

}
