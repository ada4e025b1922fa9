// Stand-in for TopOn's banner view: an orange placeholder, shown whenever in a window once loaded; a tap is a click.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

public class ATBannerView extends TextView {
    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo ad;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xe0, 0x8a, 0x1e));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (ad != null) listener.onBannerClicked(ad);
        });
    }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    public void loadAd() {
        ATSDK.load("banner", placementId, info -> {
            ad = info;
            setText("TopOn banner");
            listener.onBannerLoaded();
            if (isAttachedToWindow()) shown();
        }, listener::onBannerFailed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) shown();
    }

    private void shown() {
        System.out.println("TopOn: show banner " + placementId + " " + ad);
        listener.onBannerShow(ad);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }
}
