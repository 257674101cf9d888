/*
 * Starts the TopOn SDK once per process with network debug logging on; later calls only log and
 * return.
 */
package com.braletor.channel.ad.adapter;

import android.app.Activity;
import android.util.Log;

import com.anythink.core.api.ATSDK;

public class TopOnInit {
	private static String TAG = "LogUtils_" + TopOnInit.class.getName();
	public static boolean isInited = false;

	public static void init(Activity activity, String appId, String appKey){
		if (isInited) {
			Log.i(TAG, "TopOn Init start inited TopOn SDK");
			return;
		}
		// The flag is set before the SDK calls, so an init that throws is not retried.
		isInited = true;
		Log.i(TAG, "TopOn Init");
		ATSDK.init(activity, appId, appKey);
		ATSDK.setNetworkLogDebug(true);
		ATSDK.init(activity, appId, appKey);
	}
}
