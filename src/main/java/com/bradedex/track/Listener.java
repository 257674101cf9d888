/*
 * Groups the callback interfaces that the game implements for loading, first run, login, A/B
 * tests, payments, ads and verification. BaseAdapter gets the AdListener through
 * JKSdk.getAdListener() and calls it with the ad type name from BradedexAdType.getName().
 */
package com.bradedex.track;

/**
 * Callbacks of JKSdk. Results reach them on the main thread, after the call that set them.
 */
public class Listener {

    public interface LoaderListener {
        void onSuccess();

        void onFail();
    }

    public interface IsFirstRunListener {
        void onFirstRunNotify(boolean isFirstRun);
    }

    public interface LoginListener {
        void onSuccess(int code, String result);

        void onFail(int code, String result);

        void onLogout(int code, String result);
    }

    public interface ABTestInfoListener {
        void callback(String abTest);
    }

    /**
     * Each result carries JSON text with at least "code".
     */
    public interface PayListener {
        void onSuccess(int code, String result);

        void onFail(int code, String result);

        void onCancel(int code, String result);

        void onProcessing(int code, String result);
    }

    public interface AdListener {
        /**
         * In every AdListener method, adType is BradedexAdType.getName() of the reporting adapter,
         * such as "banner". It is null when the adapter has no type.
         */
        void loadSuccess(String adType);

        void loadFail(String adType);

        /**
         * Coming from BaseAdapter, adViewConfig is never null.
         */
        void showSuccess(String adType, String adViewConfig);

        void showFail(String adType);

        void adClosed(String adType, boolean isComplete);

        void adClicked(String adType);

        void showComplete(String adType);
    }

    public interface VerificationInfoListener {
        void onVerificationResult(String result);
    }

    /**
     * Adds no methods, so an implementation can be passed where either interface is expected.
     */
    public interface AdConfigLoadListener extends com.braletor.ads.AdConfigLoadListener {
    }
}
