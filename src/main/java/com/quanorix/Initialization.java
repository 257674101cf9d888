/*
 * Owns a main-looper Handler that receives the SDK's answers and also runs the loading. init
 * stores the caller's Handler.Callback and posts a task that loads the SDK through LoadClass,
 * replays the flagged calls and hands MSG_LOADED with the outcome to handleMessage. Verification
 * answers go to listeners held in static fields, and every other code, MSG_LOADED included, goes
 * to the stored callback. All state is static, so a later init replaces the callback for the whole
 * process.
 */
package com.quanorix;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.quanorix.listener.IsVerificationResultListener;
import com.quanorix.listener.ThirdVerificationResultListener;
import com.quanorix.listener.VerificationResultListener;
import com.quanorix.utils.TrackConstants;

/**
 * Starts the track SDK from its plug-in and routes the SDK's answers. Calls that LoadClass got
 * before the SDK was up are only flagged here, and are replayed once it is.
 */
public class Initialization {
    /**
     * replay clears each flag just before making its call, in this order: create, resume,
     * permissions, float view location, its x/y form, login.
     */
    public static boolean isShowPermissions;
    public static boolean isSetFloatViewLocation;
    public static boolean isSetFloatViewLocationXY;
    public static boolean isShowLogin;
    public static boolean isRunOnCreate;
    public static boolean isRunOnResume;

    /**
     * Receives every message that mainHandler does not route to a listener; while it is null those
     * messages are dropped.
     */
    private static Handler.Callback sTrackCallback;
    private static IsVerificationResultListener sIsVerificationResultListener;
    private static IsVerificationResultListener sVerificationInfoListener;
    private static VerificationResultListener sVerificationResultListener;
    private static ThirdVerificationResultListener sThirdVerificationResultListener;

    /**
     * Given to the SDK's init: it receives the SDK's answers on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TrackConstants.MSG_IS_REAL_NAME:
                    answer(sIsVerificationResultListener, msg);
                    break;
                case TrackConstants.MSG_VERIFICATION_INFO:
                    IsVerificationResultListener listener = sVerificationInfoListener;
                    // The field is cleared before answering, so a listener that asks again from
                    // inside its own onSuccess or onFail keeps the new listener it sets.
                    sVerificationInfoListener = null;
                    answer(listener, msg);
                    break;
                case TrackConstants.MSG_VERIFY_RESULT:
                    answer(sVerificationResultListener, msg);
                    break;
                case TrackConstants.MSG_THIRD_VERIFICATION:
                    answer(sThirdVerificationResultListener, msg);
                    break;
                // Codes 0 to 4 and any unknown code end up here.
                default:
                    if (sTrackCallback != null) {
                        sTrackCallback.handleMessage(msg);
                    }
            }
        }
    };

    private static void answer(IsVerificationResultListener listener, Message msg) {
        // An answer whose listener is not set is dropped; it is not passed on to sTrackCallback.
        if (listener == null) {
            return;
        }
        // arg1 0 means success with obj as the JSON; any other arg1 is the error code, with obj as
        // the message. obj must be a String or null for the casts.
        if (msg.arg1 == 0) {
            listener.onSuccess((String) msg.obj);
        } else {
            listener.onFail((String) msg.obj, msg.arg1);
        }
    }

    /**
     * Loads the SDK on the main looper. trackCallback then gets MSG_LOADED (arg1 0 when loaded, 1
     * when the plug-in is missing or its SDK failed to start) and every answer not handled here.
     */
    public static void init(final Activity activity, Handler.Callback trackCallback) {
        sTrackCallback = trackCallback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stays 0 unless loading or one of the replayed calls throws.
                int result = 0;
                try {
                    LoadClass.getObject(activity);
                    replay(activity);
                } catch (Exception e) {
                    Log.e("LogUtils", "Initialization load error : " + e);
                    e.printStackTrace();
                    result = 1;
                }
                // Calling handleMessage directly instead of sending the message delivers
                // MSG_LOADED inside this same task, right after replay, and it reaches
                // sTrackCallback through the default branch.
                mainHandler.handleMessage(Message.obtain(mainHandler, TrackConstants.MSG_LOADED, result, 0));
            }
        });
    }

    /**
     * The float view's location was not kept with its flag, so it is replayed at location 0.
     */
    private static void replay(Activity activity) {
        // Each flag is cleared before its call, so a call that throws is not replayed by a later
        // init, and the calls after it in this method are skipped.
        if (isRunOnCreate) {
            isRunOnCreate = false;
            LoadClass.onActivityCreate(activity);
        }
        if (isRunOnResume) {
            isRunOnResume = false;
            LoadClass.onActivityResume();
        }
        if (isShowPermissions) {
            isShowPermissions = false;
            LoadClass.showPermissions(activity);
        }
        if (isSetFloatViewLocation) {
            isSetFloatViewLocation = false;
            LoadClass.setFloatViewLocation(0);
        }
        if (isSetFloatViewLocationXY) {
            isSetFloatViewLocationXY = false;
            LoadClass.setFloatViewLocation(0, 0, 0);
        }
        if (isShowLogin) {
            isShowLogin = false;
            LoadClass.showLogin(activity);
        }
    }

    /**
     * These forwards keep no flag, so unlike the calls in replay they are not repeated once
     * loading is done.
     */
    public static void customizeEvent(int eventId) {
        LoadClass.customizeEvent(eventId);
    }

    public static void customizeEvent(int eventId, String json) {
        LoadClass.customizeEvent(eventId, json);
    }

    public static String getPhoneNotchInfo() {
        return LoadClass.getPhoneNotchInfo();
    }

    /**
     * The listener gets this one answer.
     */
    public static void getVerificationInfo(IsVerificationResultListener listener) {
        // The listener is stored before the request goes out, so it is already in place whenever
        // the answer is handled.
        sVerificationInfoListener = listener;
        LoadClass.getVerificationInfo();
    }

    public static void isRealNameVerification() {
        LoadClass.isRealNameVerification();
    }

    /**
     * The listener is kept until it is replaced and receives every MSG_IS_REAL_NAME answer.
     */
    public static void setIsVerificationResultListener(IsVerificationResultListener listener) {
        sIsVerificationResultListener = listener;
    }

    public static void setThirdVerificationResultListener(ThirdVerificationResultListener listener) {
        sThirdVerificationResultListener = listener;
    }

    public static void setVerificationResultListener(VerificationResultListener listener) {
        sVerificationResultListener = listener;
    }

    public static void startUserCenter() {
        LoadClass.startUserCenter();
    }

    public static void startVerifyActivity() {
        LoadClass.startVerifyActivity();
    }

    public static void thirdVerificationInfo(int age) {
        LoadClass.thirdVerificationInfo(age);
    }
}
