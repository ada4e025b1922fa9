// Stand-in for TopOn's rewarded video: its placeholder "plays" for PLAY_MILLIS on the clock, then rewards.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATRewardVideoAd {
    public static final long PLAY_MILLIS = 5000;
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo ad;

    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public void load() {
        ATSDK.load("rewardvideo", placementId, info -> {
            ad = info;
            listener.onRewardedVideoAdLoaded();
        }, listener::onRewardedVideoAdFailed);
    }

    public boolean isAdReady() { return ad != null; }

    public void show(Activity activity) {
        ATAdInfo shown = ad;
        ad = null;
        Dialog dialog = ATSDK.show(activity, "rewardvideo " + placementId, shown,
                () -> listener.onRewardedVideoAdPlayClicked(shown), () -> listener.onRewardedVideoAdClosed(shown));
        listener.onRewardedVideoAdPlayStart(shown);
        // End and reward come from a fixed PLAY_MILLIS timer, not real playback as in TopOn;
        // closing the dialog sooner gives neither.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!dialog.isShowing()) return;
            listener.onRewardedVideoAdPlayEnd(shown);
            listener.onReward(shown);
        }, PLAY_MILLIS);
    }
}
