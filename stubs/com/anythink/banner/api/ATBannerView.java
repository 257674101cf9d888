package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.AdSupport;

/** Stand-in for the TopOn (AnyThink) banner view: a solid placeholder with an "AD" label and a close button. */
public class ATBannerView extends FrameLayout {

    private String unitId;
    private ATBannerListener listener;
    private boolean loaded;
    private boolean shownForLoad;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);

        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        Button close = new Button(context);
        close.setText("关闭");
        close.setTextSize(10);
        close.setMinWidth(0);
        close.setMinimumWidth(0);
        close.setMinHeight(0);
        close.setMinimumHeight(0);
        close.setPadding(8, 4, 8, 4);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClose(new ATAdInfo());
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setOnClickListener(v -> {
            if (listener != null) {
                listener.onBannerClicked(new ATAdInfo());
            }
        });
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * This stub shows a fixed placeholder rather than a fetched ad, and nothing in it ever calls
     * onBannerAutoRefreshed or onBannerAutoRefreshFail. The library's view, by contrast, loads
     * creatives from the ad network and can refresh them on its own.
     */
    public void loadAd() {
        final AdError error = AdSupport.checkLoad("banner", unitId);
        AdSupport.post(() -> {
            if (error != null) {
                loaded = false;
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
                return;
            }
            loaded = true;
            shownForLoad = false;
            if (listener != null) {
                listener.onBannerLoaded();
            }
            maybeShow();
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        maybeShow();
    }

    private void maybeShow() {
        if (!loaded || shownForLoad || !isAttachedToWindow()) {
            return;
        }
        shownForLoad = true;
        AdSupport.post(() -> {
            if (listener != null) {
                listener.onBannerShow(new ATAdInfo());
            }
        });
    }
}
