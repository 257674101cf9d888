package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

/** Stand-in for the LayaAir APK auto-updater: never finds an update and reports 1 at once. */
public class AutoUpdateAPK {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Checks nothing; the real updater asks its update server first.
     */
    public AutoUpdateAPK(Context context, final ValueCallback<Integer> callback) {
        System.out.println("[LayaAir] AutoUpdateAPK: no update");
        HANDLER.post(() -> callback.onReceiveValue(1));
    }
}
