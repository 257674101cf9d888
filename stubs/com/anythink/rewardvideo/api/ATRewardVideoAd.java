package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdSupport;

/** Stand-in for the TopOn (AnyThink) rewarded video ad: loads at once, plays to the end and rewards. */
public class ATRewardVideoAd {

    private final String unitId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Decides from the local checks only and posts the answer, so no video is fetched; the real
     * load requests one over the network.
     */
    public void load() {
        final AdError error = AdSupport.checkLoad("rewardvideo", unitId);
        AdSupport.post(() -> {
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onRewardedVideoAdFailed(error);
            } else {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Ignores the activity and plays nothing, and onReward fires on every show; the real SDK calls
     * it only once the user has earned the reward.
     */
    public void show(Activity activity) {
        System.out.println("[TopOn] show rewardvideo " + unitId);
        ready = false;
        final ATAdInfo info = new ATAdInfo();
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdPlayEnd(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onReward(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
