// Stand-in for TopOn's (Anythink) banner view: a 320x50 dp coloured placeholder with a word. It loads
// through the mediation of ATSDK, counts as shown whenever it is in a window once loaded, and a tap
// on it is a click.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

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
            if (ad != null) {
                listener.onBannerClicked(ad);
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.load("banner", placementId, new ATSDK.Fill() {
            @Override
            public void loaded(ATAdInfo info) {
                ad = info;
                setText("TopOn banner");
                listener.onBannerLoaded();
                if (isAttachedToWindow()) {
                    shown();
                }
            }

            @Override
            public void failed(AdError error) {
                listener.onBannerFailed(error);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            shown();
        }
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
