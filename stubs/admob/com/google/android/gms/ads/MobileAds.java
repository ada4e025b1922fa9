// Stand-in for Google Mobile Ads' MobileAds (AdMob): keeps the request configuration and serves the
// stand-in's ad requests on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.function.Consumer;

public class MobileAds {
    /** Whether the stand-in's ad server has an ad to serve; a test switches it off to see no fill. */
    public static boolean fill = true;

    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        System.out.println("AdMob: initialize " + context.getPackageName());
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
        System.out.println("AdMob: setRequestConfiguration testDeviceIds=" + configuration.testDeviceIds);
    }

    /** Answers one request later on the main looper: an ad with a new response id, or no fill (code 3). */
    public static void serve(String request, Consumer<ResponseInfo> loaded, Consumer<LoadAdError> failed) {
        System.out.println("AdMob: loadAd " + request + " testDeviceIds=" + configuration.testDeviceIds);
        final boolean served = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) {
                loaded.accept(new ResponseInfo(UUID.randomUUID().toString()));
            } else {
                failed.accept(new LoadAdError(3, "No fill."));
            }
        });
    }
}
