/*
 * Plain constants with no logic. The string names are looked up by reflection, so they must match
 * the plug-in's class and method names exactly.
 */
package com.quanorix.utils;

/**
 * Names used to reach the track SDK inside its plug-in, and the answers the SDK sends back to
 * Initialization.mainHandler: Message.what is one of the MSG_ codes, arg1 is 0 on success or an
 * error code, and obj is the answer's text (JSON).
 */
public class TrackConstants {
    public static final String PLUGIN_NAME = "com.track.sdk";
    /**
     * Together with the next constant, names the standard ClassLoader.loadClass method.
     */
    public static final String CLASS_LOADER_CLASS_NAME = "java.lang.ClassLoader";
    public static final String LOAD_CLASS_METHOD_NAME = "loadClass";
    public static final String TRACK_CLASS_NAME = "com.track.sdk.TrackSDK";
    public static final String TRACK_GA_CLASS_NAME = "com.track.sdk.TrackGA";
    public static final String TRACK_INIT_METHOD_NAME = "init";

    /**
     * Initialization sends this code itself after its load attempt; it does not come from the SDK.
     */
    public static final int MSG_LOADED = 0;
    public static final int MSG_LOGIN = 1;
    public static final int MSG_LOGOUT = 2;
    public static final int MSG_AB_TEST = 3;
    public static final int MSG_PAY = 4;
    /**
     * Codes 5 to 8 go to listeners in Initialization; codes 0 to 4 go to its stored callback.
     */
    public static final int MSG_IS_REAL_NAME = 5;
    public static final int MSG_VERIFICATION_INFO = 6;
    public static final int MSG_VERIFY_RESULT = 7;
    public static final int MSG_THIRD_VERIFICATION = 8;
}
