/*
 * Adapts a TopOn ATRewardVideoAd to the RewardAdapter interface. realFetch records the fetch
 * position and loads one lazily created ad, and realShow records the show position and plays the
 * ad if it is ready. SDK callbacks fill the shared resultMap and pass through the onAd* overrides.
 * These tag adPositionId with the fetch position for load events and with the show position for
 * all other events. isComplete records whether onReward fired between show and close, and it is
 * reported as is_complete when the ad closes.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.braletor.ads.adapter.RewardAdapter;

import java.util.HashMap;
import java.util.Map;

public class TopOnRewardAdapter extends RewardAdapter implements ATRewardVideoListener {
    private final String TAG = "LogUtils_" + TopOnRewardAdapter.class.getName();
    private Activity activity;
    private ATRewardVideoAd atRewardVideoAd;
    /**
     * Reset on each show that starts playback and set by onReward. onRewardedVideoAdClosed reads
     * it.
     */
    private boolean isComplete = false;
    private Map<Object, Object> resultMap;
    /**
     * The two positions are kept apart so that load events keep the fetch position even if a show
     * for another position came in between.
     */
    private String fetchPositionId = "";
    private String showPositionId = "";

    public TopOnRewardAdapter(Context context, String serverId, BradedexAdType adType) {
        super(context, serverId, adType);
    }

    @Override
    public void setUp(Activity activity) {
        this.activity = activity;
        TopOnInit.init(activity, Constant.CHANNEL_AD_APP_ID, Constant.CHANNEL_AD_KEY_ID);
        Log.i(TAG, "Setup Reward AD adapter");
    }

    @Override
    public void realFetch(final String adPositionId) {
        Log.d(TAG, "TopOnRewardAdapter--realFetch");
        this.fetchPositionId = adPositionId;
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        } else {
            // Clearing drops the error keys left by an earlier failed request.
            resultMap.clear();
        }
        // Created once and reused; recycle clears it so that the next fetch builds a new one.
        if (atRewardVideoAd == null) {
            atRewardVideoAd = new ATRewardVideoAd(activity, Constant.CHANNEL_AD_REWARD_ID);
            atRewardVideoAd.setAdListener(this);
        }
        atRewardVideoAd.load();
    }

    /**
     * Size has no meaning here, so this overload starts no load.
     */
    @Override
    public void realFetch(String adPositionId, int width, int height) {

    }

    @Override
    public void realShow(String adPositionId) {
        Log.d(TAG, "Let's show Reward video AD if prepared");
        this.showPositionId = adPositionId;
        // Unlike realFetch, this does not clear the map, so keys set during loading stay in what
        // the show callbacks report.
        if (resultMap == null) {
            resultMap = new HashMap<Object, Object>();
        }
        if (atRewardVideoAd != null && atRewardVideoAd.isAdReady()) {
            // Reset before playback so that a reward from an earlier play is not counted for this
            // one.
            isComplete = false;
            atRewardVideoAd.show(activity);
        } else {
            Log.d(TAG, "reward video AD unready");
            // An unready ad is reported at once as a show failure with code "-1".
            resultMap.put("ad_errcode", "-1");
            resultMap.put("ad_errmsg", "reward video AD unready");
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
            Log.d(TAG, "atRewardVideoAd recycled");
            atRewardVideoAd = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        onAdLoadSuccess(resultMap);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        Log.i(TAG, "onRewardedVideoAdFailed--" + adError.printStackTrace());
        resultMap.put("ad_errcode", adError.getCode());
        resultMap.put("ad_errmsg", adError.getDesc());
        onAdLoadFail(resultMap);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        // The start of playback counts as a show success.
        onAdShowSuccess(resultMap);
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        Log.i(TAG, "onRewardedVideoAdPlayFailed--" + adError.printStackTrace());
        resultMap.put("ad_errcode", adError.getCode());
        resultMap.put("ad_errmsg", adError.getDesc());
        onAdShowFail(resultMap);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        // True only if onReward fired after this show. The sequence show, reward, close reports
        // true, while show, close reports false.
        resultMap.put("is_complete", isComplete);
        onAdClosed(resultMap);
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        onAdClicked(resultMap);
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        isComplete = true;
        // The reward is reported as show completion, separately from the later close event.
        onAdShowComplete(resultMap);
    }

    @Override
    public void onAdLoadSuccess(Map<Object, Object> data) {
        // Load events are tagged with the position of the last fetch.
        data.put("adPositionId", this.fetchPositionId);
        super.onAdLoadSuccess(data);
        Log.i(TAG, "onAdLoadSuccess");
    }

    @Override
    public void onAdLoadFail(Map<Object, Object> data) {
        data.put("adPositionId", this.fetchPositionId);
        super.onAdLoadFail(data);
        Log.i(TAG, "onAdLoadFail");
    }

    @Override
    public void onAdShowSuccess(Map<Object, Object> data) {
        // Show, completion, close and click events are tagged with the position of the last show
        // call.
        data.put("adPositionId", this.showPositionId);
        super.onAdShowSuccess(data);
        Log.i(TAG, "onAdShowSuccess");
    }

    @Override
    public void onAdShowFail(Map<Object, Object> data) {
        data.put("adPositionId", this.showPositionId);
        super.onAdShowFail(data);
        Log.i(TAG, "onAdShowFail");
    }

    @Override
    public void onAdShowComplete(Map<Object, Object> data) {
        data.put("adPositionId", this.showPositionId);
        super.onAdShowComplete(data);
        Log.i(TAG, "onAdShowComplete");
    }

    @Override
    public void onAdClosed(Map<Object, Object> data) {
        data.put("adPositionId", this.showPositionId);
        super.onAdClosed(data);
        Log.i(TAG, "onAdClosed");
    }

    @Override
    public void onAdClicked(Map<Object, Object> data) {
        data.put("adPositionId", this.showPositionId);
        super.onAdClicked(data);
        Log.i(TAG, "onAdClicked");
    }

}
