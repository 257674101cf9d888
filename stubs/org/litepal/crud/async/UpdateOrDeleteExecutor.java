package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

/** Stand-in for the LitePal async update/delete executor: posts the affected row count to the callback. */
public class UpdateOrDeleteExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final int rowsAffected;

    /**
     * Count is precomputed here; LitePal updates on a worker thread.
     */
    public UpdateOrDeleteExecutor(int rowsAffected) {
        this.rowsAffected = rowsAffected;
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        if (callback != null) {
            HANDLER.post(() -> callback.onFinish(rowsAffected));
        }
    }
}
