// Stand-in for AdMob's MobileAds: keeps the test device ids, serves ads on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class MobileAds {
    /** Whether the stand-in's ad server has an ad to serve; a test sets false for no fill. */
    public static boolean fill = true;
    private static List<String> testDeviceIds = List.of();

    public static void initialize(Context context) {
        System.out.println("AdMob: initialize " + context.getPackageName());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        testDeviceIds = configuration.testDeviceIds;
        System.out.println("AdMob: setRequestConfiguration testDeviceIds=" + testDeviceIds);
    }

    /** Answers later on the main looper: an ad with a new response id, or no fill (code 3). */
    public static void serve(String request, Consumer<ResponseInfo> loaded, Consumer<LoadAdError> failed) {
        System.out.println("AdMob: loadAd " + request + " testDeviceIds=" + testDeviceIds);
        boolean served = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (served) loaded.accept(new ResponseInfo(UUID.randomUUID().toString()));
            else failed.accept(new LoadAdError(3, "No fill."));
        });
    }
}
