// Stand-in for TopOn's (Anythink) interstitial: loads through the mediation of ATSDK, shows its
// placeholder once per load.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo ad;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        ATSDK.load("interstitial", placementId, new ATSDK.Fill() {
            @Override
            public void loaded(ATAdInfo info) {
                ad = info;
                listener.onInterstitialAdLoaded();
            }

            @Override
            public void failed(AdError error) {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return ad != null;
    }

    public void show(Activity activity) {
        final ATAdInfo shown = ad;
        ad = null;
        ATSDK.show(activity, "interstitial " + placementId, shown,
                () -> listener.onInterstitialAdClicked(shown),
                () -> listener.onInterstitialAdClose(shown));
        listener.onInterstitialAdShow(shown);
    }
}
