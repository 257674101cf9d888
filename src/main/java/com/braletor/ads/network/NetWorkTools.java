/*
 * Single shared request runner. enqueue counts the request as unanswered and runs it on a thread
 * pool; answer() then posts the one outcome to the main looper, where the count drops just before
 * the Callback runs. The connection is disconnected in finally whatever the outcome. The
 * AD_SERVICE_HOST system property is read on every request, so the host can be swapped at run
 * time.
 */
package com.braletor.ads.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braletor.ads.util.StreamUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs HTTP requests on a background thread and answers on the main thread.
 */
public class NetWorkTools {

    /**
     * The setting that points the ad service's hosts at another server, e.g.
     * "http://127.0.0.1:34567": when set, it replaces the scheme and host of every request URL.
     */
    private static final String AD_SERVICE_HOST = "ad.service.host";
    /**
     * In milliseconds and applied to both connect and read, so a stalled server ends in onFail
     * with -1.
     */
    private static final int TIMEOUT = 5000;

    private static NetWorkTools sNetWorkTools;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented on the calling thread and decremented on the main thread, hence atomic.
     */
    private final AtomicInteger mUnanswered = new AtomicInteger();

    public static synchronized NetWorkTools getSingleCase(Context context) {
        if (sNetWorkTools == null) {
            sNetWorkTools = new NetWorkTools();
        }
        return sNetWorkTools;
    }

    /**
     * 2xx answers onSuccess with the body; another status answers onFail with the response
     * message and the status; an exception answers onFail with the exception and -1.
     */
    public void enqueue(final Request request, final Callback callback) {
        // Counted before the task is queued, so unanswered() already includes this request when
        // enqueue returns.
        mUnanswered.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String host = System.getProperty(AD_SERVICE_HOST);
                    // getFile() keeps the path and query but drops the original scheme, host, port
                    // and fragment. A malformed request URL throws and is answered with -1.
                    String url = TextUtils.isEmpty(host) ? request.getUrl() : host + new URL(request.getUrl()).getFile();
                    Log.d("LogUtils", "NetWorkTools--enqueue " + request.getMethod() + " " + url);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod(request.getMethod());
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // Only a non-null body turns on output and is written as UTF-8; with a null
                    // body nothing is sent.
                    if (request.getBody() != null) {
                        connection.setDoOutput(true);
                        try (OutputStream os = connection.getOutputStream()) {
                            os.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // This call sends the request and waits for the status line, so the timeouts
                    // surface here as exceptions. A response that is not valid HTTP gives -1,
                    // which then reaches onFail as -1 just like an exception.
                    int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        answer(callback, StreamUtils.readStream(connection.getInputStream()), 0);
                    } else {
                        // Any non-2xx status, such as 404, goes to onFail with that status and the
                        // reason phrase, which may be null.
                        answer(callback, connection.getResponseMessage(), code);
                    }
                } catch (Exception e) {
                    Log.e("LogUtils", "NetWorkTools--request error : " + e);
                    answer(callback, e.toString(), -1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /**
     * The requests whose answer hasn't reached the main thread yet.
     */
    public int unanswered() {
        return mUnanswered.get();
    }

    /**
     * code 0 is a success with text as the body; any other code is a failure with text as the
     * error.
     */
    private void answer(final Callback callback, final String text, final int code) {
        // Posting to the main looper runs every callback on the main thread, in the order the
        // answers were posted.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Decremented before the callback runs, so a callback that calls unanswered() no
                // longer counts its own request.
                mUnanswered.decrementAndGet();
                if (code == 0) {
                    callback.onSuccess(text);
                } else {
                    callback.onFail(text, code);
                }
            }
        });
    }
}
