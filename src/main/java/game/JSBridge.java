/*
 * Holds the splash dialog in a static field: showSplash creates and shows it, and hideSplash
 * dismisses it on the main thread.
 */
package game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class JSBridge {

    public static SplashDialog mSplashDialog;
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static void bgColor(String color) {

    }

    public static void loading(double percent) {
    }

    /**
     * Posts the dismissal to the main looper, so it can be called from any thread; it does nothing
     * if no splash has been shown.
     */
    public static void hideSplash() {
        if(mSplashDialog != null) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    mSplashDialog.dismissSplash();
                }
            });
        }
    }

    public static void showTextInfo(boolean isShow) {

    }

    /**
     * Each call replaces the stored dialog.
     */
    public static void showSplash(Context _this) {
        mSplashDialog = new SplashDialog(_this);
        mSplashDialog.showSplash();
    }

    public static void setFontColor(String color) {

    }

    public static void setTips(JSONArray jsonArray) {

    }

}
