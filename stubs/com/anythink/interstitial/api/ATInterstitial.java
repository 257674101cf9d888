package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdSupport;

/** Stand-in for the TopOn (AnyThink) interstitial ad: loads at once and "plays" to the end by itself. */
public class ATInterstitial {

    private final String unitId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Decides from the local checks only and posts the answer, so no ad is fetched; the real load
     * requests one over the network.
     */
    public void load() {
        final AdError error = AdSupport.checkLoad("interstitial", unitId);
        AdSupport.post(() -> {
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onInterstitialAdLoadFail(error);
            } else {
                listener.onInterstitialAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Ignores the activity and draws nothing: show, start, end and close are posted back to back,
     * while the real ad calls them as the user watches and closes it.
     */
    public void show(Activity activity) {
        System.out.println("[TopOn] show interstitial " + unitId);
        ready = false;
        final ATAdInfo info = new ATAdInfo();
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdShow(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdVideoStart(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdVideoEnd(info);
            }
        });
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
