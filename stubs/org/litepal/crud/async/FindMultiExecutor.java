package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.litepal.crud.callback.FindMultiCallback;

/** Stand-in for the LitePal async find executor: holds the result and posts it to the callback. */
public class FindMultiExecutor<T> {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final List<T> result;

    /**
     * Result comes precomputed here; LitePal queries on a worker thread.
     */
    public FindMultiExecutor(List<T> result) {
        this.result = result;
    }

    public void listen(final FindMultiCallback<T> callback) {
        if (callback != null) {
            HANDLER.post(() -> callback.onFinish(result));
        }
    }
}
