// Stand-in for TopOn's (Anythink) rewarded video: loads through the mediation of ATSDK; its
// placeholder "plays" for PLAY_MILLIS on the looper clock, then rewards, and closes on "Close".
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    public static final long PLAY_MILLIS = 5000;

    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdInfo ad;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load("rewardvideo", placementId, new ATSDK.Fill() {
            @Override
            public void loaded(ATAdInfo info) {
                ad = info;
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public void show(Activity activity) {
        final ATAdInfo shown = ad;
        ad = null;
        final Dialog dialog = ATSDK.show(activity, "rewardvideo " + placementId, shown,
                () -> listener.onRewardedVideoAdPlayClicked(shown),
                () -> listener.onRewardedVideoAdClosed(shown));
        listener.onRewardedVideoAdPlayStart(shown);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                listener.onRewardedVideoAdPlayEnd(shown);
                listener.onReward(shown);
            }
        }, PLAY_MILLIS);
    }
}
