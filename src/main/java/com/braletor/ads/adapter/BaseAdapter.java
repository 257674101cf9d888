/*
 * Base for channel ad adapters. One instance holds its context, server id and ad type, and the
 * subclass supplies setUp, loading, three kinds of show, and hide, close and recycle. Every
 * wrapped entry point and callback logs under the "LogUtils" tag before acting. Each callback
 * fetches the game's listener afresh, so a listener registered after the adapter was built still
 * gets later events. Only fetch(id) and the two show methods are wrapped; the sized fetch and the
 * x/y show are called directly.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bradedex.track.JKSdk;
import com.bradedex.track.Listener;
import com.braletor.ads.BradedexAdType;

import java.util.Map;

/**
 * 广告适配器基类
 * <p>
 * The public fetch and show methods are the entry points for the ad framework and pass on to the
 * real* methods of the channel adapter. The on* callbacks report to the game's AdListener with the
 * name of this adapter's ad type.
 */
public abstract class BaseAdapter {

    protected Context mContext;
    protected String mServerId;
    protected BradedexAdType mAdType;

    public BaseAdapter(Context context, String serverId, BradedexAdType adType) {
        this.mContext = context;
        this.mServerId = serverId;
        this.mAdType = adType;
    }

    public void fetch(String adPositionId) {
        Log.d("LogUtils", "BaseAdapter--fetch " + getAdTypeName() + " adPositionId:" + adPositionId);
        realFetch(adPositionId);
    }

    public void show(String adPositionId) {
        Log.d("LogUtils", "BaseAdapter--show " + getAdTypeName() + " adPositionId:" + adPositionId);
        realShow(adPositionId);
    }

    /**
     * location is passed through unchanged. In InterAdapter and RewardAdapter it is dropped and
     * the one-id realShow runs.
     */
    public void show(Activity activity, int location, String adPositionId) {
        Log.d("LogUtils", "BaseAdapter--show " + getAdTypeName() + " location:" + location + " adPositionId:" + adPositionId);
        realShow(activity, location, adPositionId);
    }

    public abstract void setUp(Activity activity);

    public abstract void realFetch(String adPositionId);

    public abstract void realFetch(String adPositionId, int expectW, int expectH);

    public abstract void realShow(String adPositionId);

    public abstract void realShow(Activity activity, int location, String adPositionId);

    public abstract void realShow(Activity activity, int x, int y, String adPositionId);

    public abstract void hide();

    public abstract void close();

    public abstract void recycle();

    /**
     * data is only logged here; the listener gets the type name alone.
     */
    public void onAdLoadSuccess(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdLoadSuccess", data);
        if (listener != null) {
            listener.loadSuccess(getAdTypeName());
        }
    }

    /**
     * The game gets no failure reason; any detail in data reaches only the log.
     */
    public void onAdLoadFail(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdLoadFail", data);
        if (listener != null) {
            listener.loadFail(getAdTypeName());
        }
    }

    /**
     * The view config is the "ad_view_config" value of data as text, or "" when it is absent.
     */
    public void onAdShowSuccess(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdShowSuccess", data);
        if (listener != null) {
            // A non-string value is passed on as its toString() text.
            Object viewConfig = data != null ? data.get("ad_view_config") : null;
            listener.showSuccess(getAdTypeName(), viewConfig != null ? String.valueOf(viewConfig) : "");
        }
    }

    public void onAdShowFail(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdShowFail", data);
        if (listener != null) {
            listener.showFail(getAdTypeName());
        }
    }

    /**
     * isComplete is true only when data holds Boolean.TRUE under "is_complete".
     */
    public void onAdClosed(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdClosed", data);
        if (listener != null) {
            // A "true" string gives false, because equals needs an actual Boolean.TRUE.
            listener.adClosed(getAdTypeName(), data != null && Boolean.TRUE.equals(data.get("is_complete")));
        }
    }

    public void onAdClicked(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdClicked", data);
        if (listener != null) {
            listener.adClicked(getAdTypeName());
        }
    }

    public void onAdShowComplete(Map<Object, Object> data) {
        Listener.AdListener listener = listener("onAdShowComplete", data);
        if (listener != null) {
            listener.showComplete(getAdTypeName());
        }
    }

    /**
     * The game's AdListener, or null before JKSdk has one.
     */
    private Listener.AdListener listener(String event, Map<Object, Object> data) {
        // The map is appended through its toString(), so the log shows "null" when data is absent.
        Log.d("LogUtils", "BaseAdapter--" + event + " " + getAdTypeName() + " " + data);
        return JKSdk.getAdListener();
    }

    private String getAdTypeName() {
        // A null ad type gives a null name, and every listener method then receives that null.
        return mAdType != null ? mAdType.getName() : null;
    }
}
