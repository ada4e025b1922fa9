// Stand-in for InMobi's InMobiBanner: a red placeholder once loaded.
package com.inmobi.ads;

import android.content.Context;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMobiBanner extends TextView {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) { this.listener = listener; }

    /**
     * Only the view's minimum size is set here. For example, 320x50 dp at a density of 2.0 gives
     * at least 640x100 px.
     */
    public void setBannerSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(widthDp * density));
        setMinimumHeight(Math.round(heightDp * density));
    }

    public void load() {
        Placements.request("banner", placementId, info -> {
            Placements.paint(this, "InMobi", () -> listener.onAdClicked(this, Map.of()), () -> listener.onAdImpression(this));
            listener.onAdLoadSucceeded(this, info);
        }, status -> listener.onAdLoadFailed(this, status));
    }
}
