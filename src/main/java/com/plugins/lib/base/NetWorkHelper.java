package com.plugins.lib.base;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts JSON to the backend off the main thread.
 */
public class NetWorkHelper {
    private static final int TIMEOUT_MILLIS = 15000;
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NetWorkHelper");
        thread.setDaemon(true);
        return thread;
    });

    /** Logs the URL and hands it back, so that it can wrap the argument of a request. */
    public static String logUrl(String url) {
        SDKInfo.d(Arrays.asList("NET"), "url=" + url);
        return url;
    }

    /**
     * POSTs the JSON to url. A 2xx answer reaches onRequestSuccess with its body; any other code
     * reaches onRequestFailed with the code and the answer's body, and a request that gets no answer
     * (bad URL, no server, timeout) reaches it with -1 and the error. The listener is called on the
     * main thread when callbackOnMainThread is set, otherwise on the request's thread.
     */
    public static void makeHttpPostRequest(final String url, final boolean callbackOnMainThread,
                                           final JSONObject data, final NetWorkListener listener) {
        executor.execute(() -> {
            int code = -1;
            String body;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                body = read(in);
                connection.disconnect();
            } catch (Exception e) {
                body = e.toString();
            }
            final int resultCode = code;
            final String result = body;
            Runnable answer = () -> {
                if (resultCode / 100 == 2) {
                    listener.onRequestSuccess(result);
                } else {
                    listener.onRequestFailed(resultCode, result);
                }
            };
            if (callbackOnMainThread) {
                new Handler(Looper.getMainLooper()).post(answer);
            } else {
                answer.run();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
