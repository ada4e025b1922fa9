// Stand-in for AdMob's AdView: a banner, a blue placeholder once loaded; a click on it is an ad click.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public ResponseInfo responseInfo;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> {
            if (responseInfo != null) adListener.onAdClicked();
        });
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    public void setAdUnitId(String id) { adUnitId = id; }

    public void setAdListener(AdListener listener) { adListener = listener; }

    /**
     * No check that the size and unit id are set, which AdMob requires before loadAd.
     */
    public void loadAd(AdRequest request) {
        MobileAds.serve("banner " + adUnitId + " " + adSize, info -> {
            if (destroyed) return;
            responseInfo = info;
            setBackgroundColor(0xFF1A73E8);
            setText("AdMob");
            adListener.onAdLoaded();
        }, error -> {
            if (!destroyed) adListener.onAdFailedToLoad(error);
        });
    }

    /**
     * Empty here; AdMob's AdView pauses its work and refreshes.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
        responseInfo = null;
    }
}
