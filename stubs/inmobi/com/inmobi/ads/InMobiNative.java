// Stand-in for InMobi's InMobiNative: its primary view is a red placeholder.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Placements.request("native", placementId, info -> listener.onAdLoadSucceeded(this, info),
                status -> listener.onAdLoadFailed(this, status));
    }

    /** The loaded ad's main view at the given width in pixels (16:9). */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        // convertView and parent are ignored and a new view is built on each call, while InMobi's
        // SDK can reuse convertView.
        TextView view = Placements.paint(new TextView(context), "InMobi native", () -> listener.onAdClicked(this),
                () -> listener.onAdImpression(this));
        view.setMinimumWidth(width);
        view.setMinimumHeight(width * 9 / 16);
        return view;
    }
}
