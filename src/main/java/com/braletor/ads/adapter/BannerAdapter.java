/*
 * Attaches the banner view that a subclass returns from getView to an activity's decor view. It is
 * placed either by a gravity slot index or at absolute x/y coordinates, and sized to half the
 * screen in landscape. When the view is already attached there, both realShow methods hand over to
 * the subclass's showBanner instead of adding it again. getViewConfig reports the banner's
 * laid-out size through onAdShowSuccess once the view has been measured.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;
import com.quanorix.Initialization;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的公共部分新接口抽象类
 */
public abstract class BannerAdapter extends BaseAdapter {
    /**
     * This flag is static, so it is shared by every banner adapter. realShow attaches a view that
     * isn't in this activity's decor view yet (moving it from another) and sets it; a view already
     * there gets showBanner instead.
     */
    protected static boolean isShowBanner = false;
    protected static int defaultIntervalTime = 30;
    private final String TAG = "LogUtils_" + BannerAdapter.class.getName();

    public BannerAdapter(Context context, String serverId, BradedexAdType adType) {
        super(context, serverId, adType);
    }

    /**
     * location indexes Constant.LOCATION, so it must be within that array's bounds or the lookup
     * throws.
     */
    @Override
    public void realShow(final Activity activity, int location, String id) {
        Log.i(TAG, "show--location--" + isShowBanner);
        View view = getView();
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Runs before attaching because, in landscape, it overwrites the WRAP_CONTENT size with
        // half-screen values.
        setLandcape(activity, layoutParams);
        layoutParams.gravity = Constant.LOCATION[location];
        layoutParams.setMargins(0,0,0,0);
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that still has one, so a banner left in another window's layout is detached first.
        if (view.getParent() != frameLayout) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            isShowBanner = true;
            frameLayout.addView(view, layoutParams);
        } else {
            // The params built above are not applied on this path; the subclass decides what to do
            // with the current shared flag.
            showBanner(isShowBanner);
        }
    }

    @Override
    public void realShow(final Activity activity, int x, int y, String id) {
        Log.i(TAG, "show--XY");
        View view = getView();
        // The position is set on the view itself in absolute pixels, so this variant uses no
        // gravity.
        view.setY(y);
        view.setX(x);
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLandcape(activity, layoutParams);
        if (view.getParent() != frameLayout) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            isShowBanner = true;
            frameLayout.addView(view, layoutParams);
        } else {
            showBanner(isShowBanner);
        }
    }

    /**
     * Only in landscape, width and height become half the display metrics, truncated: 2400x1080
     * gives 1200x540. In portrait the params keep WRAP_CONTENT.
     */
    public void setLandcape(Activity activity, FrameLayout.LayoutParams layoutParams) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            int width;
            int height;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            layoutParams.width = (int) (width * 0.5);
            layoutParams.height = (int) (height * 0.5);
        }
    }


    /**
     * Returns "{}" at once; the real size is read in a Runnable posted to the view, which runs
     * after the current pass, when the view has normally been laid out. That Runnable stores
     * {"width":w,"height":h} under ad_view_config in saveInfo, then calls onAdShowSuccess with
     * that map.
     */
    public String getViewConfig(final View bannerView, final Map<Object, Object> saveInfo) {
        bannerView.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                int pw = bannerView.getWidth();
                int ph = bannerView.getHeight();
                Log.d(TAG, "通过post获取； width : " + pw + " height : " + ph);
                try {
                    jsonObject.put("width", pw);
                    jsonObject.put("height", ph);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                saveInfo.put("ad_view_config", jsonObject.toString());
                onAdShowSuccess(saveInfo);
            }
        });
        return "{}";
    }

    public abstract View getView();

    public abstract void showBanner(boolean isShowBanner);

    //获取手机刘海高度
    private int getNotchHeight() {
        // Yields notch_height only when the info says is_notch_screen is true; a missing flag or
        // height, or an unparsable string, gives 0.
        int res = 0;
        String info = Initialization.getPhoneNotchInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            boolean isNotchScreen = jsonObject.optBoolean("is_notch_screen", false);
            if (isNotchScreen) {
                res = jsonObject.optInt("notch_height", 0);
            }
            Log.d(TAG, "通过getPhoneNotchInfo获取； hasNotch : " + isNotchScreen + " height : " + res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }
}
