package com.braletor.ads.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs HTTP requests on a background thread and answers on the main thread.
 */
public class NetWorkTools {

    /**
     * System property that points the ad service's hosts at another server, for example
     * "http://127.0.0.1:34567". When it is set and not empty, it replaces the scheme and authority
     * of every request URL.
     */
    private static final String AD_SERVICE_HOST = "ad.service.host";

    private static final int TIMEOUT = 5000;

    private static NetWorkTools sNetWorkTools;

    private Context mContext;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "NetWorkTools");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The first context passed in is kept.
     */
    public static NetWorkTools getSingleCase(Context context) {
        if (sNetWorkTools == null) {
            synchronized (NetWorkTools.class) {
                if (sNetWorkTools == null) {
                    sNetWorkTools = new NetWorkTools(context);
                }
            }
        }
        return sNetWorkTools;
    }

    private NetWorkTools(Context context) {
        this.mContext = context;
    }

    /**
     * 2xx answers onSuccess with the body. Any other status answers onFail with the response
     * message, or "HTTP <code>" when it is empty, and the status. An exception answers onFail with
     * e.toString() and -1.
     */
    public void enqueue(final Request request, final Callback callback) {
        final String url = resolveUrl(request.getUrl());
        Log.d("LogUtils", "NetWorkTools--enqueue " + request.getMethod() + " " + url);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setUseCaches(false);
                    connection.setRequestMethod(request.getMethod());
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // HttpURLConnection turns a GET with output into a POST, so a GET sends no
                    // body.
                    String body = request.getBody();
                    if (body != null && !"GET".equalsIgnoreCase(request.getMethod())) {
                        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                        connection.setDoOutput(true);
                        connection.setFixedLengthStreamingMode(bytes.length);
                        OutputStream os = connection.getOutputStream();
                        try {
                            os.write(bytes);
                            os.flush();
                        } finally {
                            os.close();
                        }
                    }

                    final int code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String response = readBody(connection.getInputStream());
                        postSuccess(callback, response);
                    } else {
                        String message = connection.getResponseMessage();
                        // The error body is read and dropped, so the connection can be reused.
                        try {
                            readBody(connection.getErrorStream());
                        } catch (IOException ignored) {
                        }
                        if (TextUtils.isEmpty(message)) {
                            message = "HTTP " + code;
                        }
                        postFail(callback, message, code);
                    }
                } catch (Exception e) {
                    Log.e("LogUtils", "NetWorkTools--request error " + url + " : " + e);
                    postFail(callback, e.toString(), -1);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void postSuccess(final Callback callback, final String response) {
        // A fresh Handler each time, so a test runner that replaces the main looper is followed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    private void postFail(final Callback callback, final String error, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail(error, code);
                }
            }
        });
    }

    /**
     * With ad.service.host set, "https://api.adservice.example/v1/x?a=1" becomes
     * "http://127.0.0.1:34567/v1/x?a=1". The property is read on every request.
     */
    private static String resolveUrl(String url) {
        String host = System.getProperty(AD_SERVICE_HOST);
        if (TextUtils.isEmpty(host) || url == null) {
            return url;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int authorityStart = schemeEnd + 3;
        int authorityEnd = url.length();
        for (int i = authorityStart; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        return host + url.substring(authorityEnd);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream gives "".
     */
    private static String readBody(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }
}
