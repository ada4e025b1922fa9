// Stand-in for InMobi's InMobiBanner: a real view of its banner size that shows a red placeholder
// with a word once its placement has served an ad; in a window it makes its impression, and a click
// on it is an ad click.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends TextView {
    private final long placementId;
    private BannerAdEventListener listener = new BannerAdEventListener() {
    };
    private boolean loaded;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> {
            if (loaded) listener.onAdClicked(this, new HashMap<>());
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void setBannerSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(widthDp * density));
        setMinimumHeight(Math.round(heightDp * density));
    }

    public void load() {
        Placements.request("banner", placementId, info -> {
            loaded = true;
            setBackgroundColor(Placements.COLOUR);
            setText("InMobi");
            listener.onAdLoadSucceeded(this, info);
            Placements.onFirstShown(this, () -> {
                if (loaded) listener.onAdImpression(this);
            });
        }, status -> {
            listener.onAdLoadFailed(this, status);
        });
    }
}
