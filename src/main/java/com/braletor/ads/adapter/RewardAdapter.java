/*
 * Reward-video base with the same routing as InterAdapter: both positioned shows collapse into
 * realShow(adPositionId), and the subclass supplies the rest.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;

import com.braletor.ads.BradedexAdType;

/**
 * 激励视频广告适配器
 * <p>
 * A reward video is full screen, so the location and coordinates of the positioned shows do
 * not apply; they show the ad as realShow(adPositionId) does.
 */
public abstract class RewardAdapter extends BaseAdapter {

    public RewardAdapter(Context context, String serverId, BradedexAdType adType) {
        super(context, serverId, adType);
    }

    @Override
    public void realShow(Activity activity, int location, String adPositionId) {
        realShow(adPositionId);
    }

    @Override
    public void realShow(Activity activity, int x, int y, String adPositionId) {
        // x and y are ignored along with the activity; only adPositionId reaches the subclass.
        realShow(adPositionId);
    }
}
