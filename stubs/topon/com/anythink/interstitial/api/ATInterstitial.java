// Stand-in for TopOn's interstitial: shows its placeholder once per load.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private ATAdInfo ad;

    public ATInterstitial(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    public void load() {
        ATSDK.load("interstitial", placementId, info -> {
            ad = info;
            listener.onInterstitialAdLoaded();
        }, listener::onInterstitialAdLoadFail);
    }

    public boolean isAdReady() { return ad != null; }

    /**
     * Video start, end and error callbacks never fire in this stub, though TopOn calls them for
     * video interstitials.
     */
    public void show(Activity activity) {
        ATAdInfo shown = ad;
        ad = null;
        ATSDK.show(activity, "interstitial " + placementId, shown, () -> listener.onInterstitialAdClicked(shown),
                () -> listener.onInterstitialAdClose(shown));
        listener.onInterstitialAdShow(shown);
    }
}
