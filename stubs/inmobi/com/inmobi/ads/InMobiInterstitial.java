// Stand-in for InMobi's InMobiInterstitial (interstitial and rewarded placements): loads on the main
// looper; shown once as a dialog with a red placeholder (a click on it is an ad click)
// and a Close button; its rewards unlock when the video has played to its end before closing.
package com.inmobi.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Placements.request("interstitial", placementId, loaded -> {
            info = loaded;
            listener.onAdLoadSucceeded(this, loaded);
        }, status -> listener.onAdLoadFailed(this, status));
    }

    public void show() {
        System.out.println("InMobi: show " + placementId);
        if (info == null || !(context instanceof Activity)) {
            listener.onAdDisplayFailed(this);
            return;
        }
        info = null;
        TextView word = new TextView(context);
        word.setText("InMobi video");
        word.setTextSize(32);
        word.setPadding(0, 150, 0, 150);
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        word.setBackgroundColor(Placements.COLOUR);
        word.setOnClickListener(v -> listener.onAdClicked(this, new HashMap<>()));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(word).setPositiveButton("Close", null).create();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable end = () -> {
            Map<Object, Object> rewards = new HashMap<>();
            rewards.put("placement", placementId);
            listener.onRewardsUnlocked(this, rewards);
        };
        handler.postDelayed(end, Placements.VIDEO_MILLIS);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(end);
            listener.onAdDismissed(this);
        });
        dialog.show();
        listener.onAdImpression(this);
    }
}
