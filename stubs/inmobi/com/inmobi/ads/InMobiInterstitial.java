// Stand-in for InMobi's InMobiInterstitial (interstitial and rewarded): shows once, a dialog with a red placeholder;
// its rewards unlock once the video has played five seconds.
package com.inmobi.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Placements.request("interstitial", placementId, info -> {
            loaded = true;
            listener.onAdLoadSucceeded(this, info);
        }, status -> listener.onAdLoadFailed(this, status));
    }

    public void show() {
        System.out.println("InMobi: show " + placementId);
        if (!loaded || !(context instanceof Activity)) {
            listener.onAdDisplayFailed(this);
            return;
        }
        loaded = false;
        TextView word = Placements.paint(new TextView(context), "InMobi video", () -> listener.onAdClicked(this, Map.of()), null);
        word.setTextSize(32);
        word.setPadding(0, 150, 0, 150);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(word).setPositiveButton("Close", null)
                .setOnDismissListener(d -> listener.onAdDismissed(this)).show();
        listener.onAdImpression(this);
        // Rewards unlock on a fixed 5000 ms timer if the dialog is still up, with only the
        // placement id; InMobi sends the placement's configured rewards after playback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) listener.onRewardsUnlocked(this, Map.of("placement", placementId));
        }, 5000);
    }
}
