// Stand-in for the Adjust SDK: prints what it receives; the install's attribution comes from the
// backend stand-in (the manifest's meta-data url_attribution, asked with this install's adid), and
// the adid is made once per install and kept in its own SharedPreferences. Listeners are called on
// the main thread, as Adjust does.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

public class Adjust {
    private static AdjustConfig config;

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("Adjust: initSdk " + adjustConfig.appToken + " " + adjustConfig.environment);
        // The first attribution of a start is a change from none.
        final AdjustConfig started = adjustConfig;
        fetchAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                if (attribution != null && started.attributionChangedListener != null) {
                    started.attributionChangedListener.onAttributionChanged(attribution);
                }
            }
        });
    }

    public static void getAttribution(OnAttributionReadListener listener) {
        System.out.println("Adjust: getAttribution");
        fetchAttribution(listener);
    }

    public static void getAdid(final OnAdidReadListener listener) {
        final String adid = adid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(adid);
            }
        });
    }

    /**
     * Sends nothing anywhere; the Adjust SDK queues the event and sends it to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust: trackEvent " + event.eventToken
                + (event.revenue == null ? "" : " " + event.revenue + " " + event.currency));
    }

    /** Null before initSdk, as the SDK has none then. */
    private static synchronized String adid() {
        if (config == null) return null;
        SharedPreferences prefs = config.context.getSharedPreferences("adjust_stub", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            // A random id made on the device; the Adjust SDK gets its adid from Adjust's servers
            // once the install is tracked.
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        return adid;
    }

    /** Asks the backend off the main thread; answers null before initSdk or when the backend fails. */
    private static void fetchAttribution(final OnAttributionReadListener listener) {
        final AdjustConfig current;
        synchronized (Adjust.class) {
            current = config;
        }
        final String adid = adid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdjustAttribution attribution = null;
                if (current != null) {
                    try {
                        attribution = request(current.context, adid);
                    } catch (Exception e) {
                        System.out.println("Adjust: attribution failed " + e);
                    }
                }
                final AdjustAttribution answer = attribution;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAttributionRead(answer);
                    }
                });
            }
        }, "adjust-stub").start();
    }

    private static AdjustAttribution request(Context context, String adid) throws Exception {
        String url = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("url_attribution");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("adid", adid).toString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IllegalStateException("HTTP " + connection.getResponseCode());
        }
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject json = new JSONObject(body);
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = field(json, "trackerToken");
        attribution.trackerName = field(json, "trackerName");
        attribution.network = field(json, "network");
        attribution.campaign = field(json, "campaign");
        attribution.adgroup = field(json, "adgroup");
        attribution.creative = field(json, "creative");
        return attribution;
    }

    private static String field(JSONObject json, String name) {
        return json.has(name) && !json.isNull(name) ? json.optString(name) : null;
    }
}
