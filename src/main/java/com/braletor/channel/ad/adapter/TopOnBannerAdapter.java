/*
 * Wraps a TopOn ATBannerView as a BannerAdapter. setUp stores the activity and starts the shared
 * SDK. Each realFetch builds a fresh banner inside a new FrameLayout and starts loading it, and
 * realShow makes that container visible. The SDK answers through the ATBannerListener methods,
 * which forward to the base onAd* callbacks with resultMap, a map holding the request's position
 * id and, on failure, the error code and message. setUp must run before realFetch, because the
 * banner is built from the stored activity.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.BannerAdapter;

import java.util.HashMap;
import java.util.Map;

public class TopOnBannerAdapter extends BannerAdapter implements ATBannerListener {
    private final String TAG = "LogUtils_" + TopOnBannerAdapter.class.getName();
    private Activity mActivity;

    /**
     * Reset on each fetch and set once the SDK reports the banner shown.
     */
    private boolean isShowAdSuccess = false;
    /**
     * Replaced on every fetch. getView checks whether it is null to decide if a banner exists.
     */
    private ATBannerView mBanner;
    /**
     * The container that getView returns and showBanner toggles. A new one is made on each fetch.
     */
    private FrameLayout frameLayout;
    /**
     * Payload for every callback. realFetch(String) replaces it with a new map, while the other
     * fetch and show methods clear and reuse it.
     */
    private Map<Object, Object> resultMap;

    public TopOnBannerAdapter(Context context, String serverId, BradedexAdType adType) {
        super(context, serverId, adType);
    }

    @Override
    public void setUp(Activity activity) {
        Log.i(TAG, "setUp");
        this.mActivity = activity;
        TopOnInit.init(mActivity, Constant.CHANNEL_AD_APP_ID, Constant.CHANNEL_AD_KEY_ID);
    }

    @Override
    public void realFetch(final String adPositionId) {
        Log.d(TAG, "Start fetch Mob Banner");
        resultMap = new HashMap<Object, Object>();
        resultMap.put("adPositionId", adPositionId);
        isShowAdSuccess = false;

        mBanner = new ATBannerView(mActivity);
        mBanner.setUnitId(Constant.CHANNEL_AD_BANNER_ID);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerAdListener(this);
        frameLayout = new FrameLayout(mActivity);
        // Fixed 600 by 150 pixel size. The sized overload below takes the size from the caller
        // instead.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(600, 150);
        frameLayout.addView(mBanner, layoutParams);
        // Loading is asynchronous, and the result arrives in onBannerLoaded or onBannerFailed.
        mBanner.loadAd();
    }

    @Override
    public void realFetch(String adPositionId, int expectW, int expectH) {
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPositionId);
        isShowAdSuccess = false;
        mBanner = new ATBannerView(mActivity);
        mBanner.setUnitId(Constant.CHANNEL_AD_BANNER_ID);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setBannerAdListener(this);
        frameLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(expectW, expectH);
        frameLayout.addView(mBanner, layoutParams);
        mBanner.loadAd();
    }

    @Override
    public void realShow(String adPositionId) {
        Log.i(TAG, "show");
    }

    @Override
    public void realShow(final Activity activity, final int location, final String adPositionId) {
        Log.i(TAG, "show--location---adPositionId:" + adPositionId);
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPositionId);
        super.realShow(activity, location, adPositionId);
        // Has no effect until a fetch has created the container, because showBanner checks it for
        // null.
        showBanner(true);
    }

    @Override
    public void realShow(final Activity activity, final int px, final int py, String adPositionId) {
        Log.i(TAG, "show--XY");
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            resultMap.clear();
        }
        resultMap.put("adPositionId", adPositionId);
        super.realShow(activity, px, py, adPositionId);
        showBanner(true);
    }

    // Show or hide the banner container
    @Override
    public void showBanner(boolean flag) {
        Log.i(TAG, "showBanner = " + flag);
        if (frameLayout != null) {
            // GONE also removes the container from layout, unlike INVISIBLE.
            int visibility = flag ? View.VISIBLE : View.GONE;
            frameLayout.setVisibility(visibility);
        }
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide");
    }

    @Override
    public View getView() {
        Log.i(TAG, "getView");
        // Existence is judged by mBanner, but the container is returned. After recycle this path
        // reports a load failure with the current map and returns null.
        if (mBanner != null) {
            return frameLayout;
        }

        onAdLoadFail(resultMap);

        return null;
    }

    @Override
    public void close() {
    }

    @Override
    public void recycle() {
        try {
            if (mBanner != null) {
                // destroy releases the SDK banner. Clearing the field makes later getView calls
                // take the failure path.
                mBanner.destroy();
                mBanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerLoaded() {
        Log.d(TAG, "onBannerLoaded");
        // Clears the base-class isShowBanner flag before reporting a successful load.
        isShowBanner = false;
        onAdLoadSuccess(resultMap);
    }

    @Override
    public void onBannerFailed(AdError adError) {
        Log.d(TAG, "onBannerLoadFailed:" + adError.toString());
        // The SDK's own code and description are added to the map before the failure is forwarded.
        resultMap.put("ad_errcode", adError.getCode());
        resultMap.put("ad_errmsg", adError.getDesc());
        onAdLoadFail(resultMap);
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        onAdClicked(resultMap);
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerShow");
        isShowAdSuccess = true;
        // Because mBanner is set at this point, getView returns the container, which getViewConfig
        // receives together with the map.
        getViewConfig(getView(), resultMap);
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        onAdClosed(resultMap);
        isShowBanner = false;
        if (mBanner != null) {
            // The banner leaves its container, and the container leaves the window's decor view.
            // The cast throws ClassCastException if the decor view is not a FrameLayout.
            frameLayout.removeView(mBanner);
            FrameLayout rootView = (FrameLayout) mActivity.getWindow().getDecorView();
            rootView.removeView(frameLayout);
        }
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        Log.d(TAG, "onBannerAutoRefreshed");
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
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
