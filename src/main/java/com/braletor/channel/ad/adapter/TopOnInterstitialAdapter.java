/*
 * Adapts a TopOn ATInterstitial to the InterAdapter interface. setUp stores the activity and
 * starts the SDK. realFetch lazily creates one interstitial bound to this listener and loads it,
 * and realShow plays it if ready or reports a show failure at once. SDK callbacks forward to the
 * base onAd* methods with resultMap. Each fetch and each show clears that map and refills it with
 * the position id, so a callback's map reflects the most recent call.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.InterAdapter;

import java.util.HashMap;
import java.util.Map;

public class TopOnInterstitialAdapter extends InterAdapter implements ATInterstitialListener {
    private final String TAG = "LogUtils__" + TopOnInterstitialAdapter.class.getName();
    private Activity mActivity;
    private ATInterstitial atInterstitial;
    private Map<Object, Object> resultMap;

    public TopOnInterstitialAdapter(Context context, String serverId, BradedexAdType adType) {
        super(context, serverId, adType);
    }

    @Override
    public void setUp(Activity activity) {
        this.mActivity = activity;
        Log.i(TAG, "setUp");
        TopOnInit.init(activity, Constant.CHANNEL_AD_APP_ID, Constant.CHANNEL_AD_KEY_ID);
    }

    @Override
    public void realFetch(final String adPositionId) {
        Log.d(TAG, "Start fetch Topon Intertstitial");
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPositionId);
        // The instance is reused across fetches. A new one is built only after recycle has cleared
        // the field.
        if (atInterstitial == null) {
            atInterstitial = new ATInterstitial(mActivity, Constant.CHANNEL_AD_INTER_ID);
            atInterstitial.setAdListener(this);
        }
        // The load result arrives later, in onInterstitialAdLoaded or onInterstitialAdLoadFail.
        atInterstitial.load();
    }

    /**
     * Size has no meaning here, so this overload starts no load and fires no callback.
     */
    @Override
    public void realFetch(String adPositionId, int width, int height) {

    }

    @Override
    public void realShow(String adPositionId) {
        Log.d(TAG, "Let's show Topon Interstitial");
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPositionId);
        // isAdReady stops a show before a load has finished. Otherwise the failure is reported
        // synchronously with code "-1".
        if (atInterstitial != null && atInterstitial.isAdReady()) {
            atInterstitial.show(mActivity);
        } else {
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "Interstitial AD unready");
            onAdShowFail(resultMap);
        }
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
    }

    @Override
    public void close() {

    }

    @Override
    public void recycle() {
        try {
            // Only the reference is dropped, so the next realFetch creates and loads a fresh
            // interstitial.
            atInterstitial = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdLoaded() {
        onAdLoadSuccess(resultMap);
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        Log.i(TAG, "onInterstitialAdLoadFail--" + adError.printStackTrace());
        // Load failures carry the platform's code and message, while the reward adapter uses the
        // SDK's code and description.
        resultMap.put("ad_errcode", adError.getPlatformCode());
        resultMap.put("ad_errmsg", adError.getPlatformMSG());
        onAdLoadFail(resultMap);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        onAdClicked(resultMap);
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        // An empty view config travels with the show success.
        resultMap.put("ad_view_config", "");
        onAdShowSuccess(resultMap);
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        // is_complete is false on every close, because interstitials track no completion.
        resultMap.put("is_complete", false);
        onAdClosed(resultMap);
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        Log.i(TAG, "onInterstitialAdVideoError--" + adError.printStackTrace());
        resultMap.put("ad_errcode", adError.getPlatformCode());
        // A video error after the show is forwarded as a show failure, not a load failure.
        resultMap.put("ad_errmsg", adError.getPlatformMSG());
        onAdShowFail(resultMap);
    }

    @Override
    public void onAdLoadSuccess(Map<Object, Object> data) {
        super.onAdLoadSuccess(data);
        Log.i(TAG, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> data) {
        super.onAdLoadFail(data);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> data) {
        super.onAdShowSuccess(data);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> data) {
        super.onAdShowFail(data);
        Log.i(TAG, "onAdShowFail");
    }

    @Override
    public void onAdClosed(Map<Object, Object> data) {
        super.onAdClosed(data);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> data) {
        super.onAdClicked(data);
        Log.i(TAG, "onAdClicked");
    }
}
