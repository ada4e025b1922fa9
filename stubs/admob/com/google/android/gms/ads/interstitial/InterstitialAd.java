// Stand-in for AdMob's InterstitialAd: shows once, a dialog with a blue placeholder (a click on it is an ad click).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    public final ResponseInfo responseInfo;
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    /**
     * No main-thread check here; AdMob requires load to be called on the main thread.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.serve("interstitial " + adUnitId, info -> callback.onAdLoaded(new InterstitialAd(adUnitId, info)),
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity) {
        System.out.println("AdMob: show interstitial " + adUnitId);
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        TextView word = new TextView(activity);
        word.setText("AdMob interstitial");
        word.setTextSize(32);
        word.setPadding(0, 150, 0, 150);
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        word.setBackgroundColor(0xFF1A73E8);
        word.setOnClickListener(v -> callback.onAdClicked());
        new AlertDialog.Builder(activity).setView(word).setPositiveButton("Close", null)
                .setOnDismissListener(d -> callback.onAdDismissedFullScreenContent()).show();
        // The impression follows the dialog at once; AdMob also calls onAdShowedFullScreenContent,
        // which this callback lacks.
        callback.onAdImpression();
    }
}
