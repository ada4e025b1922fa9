// Stand-in for InMobi's InMobiNative: loads on the main looper; its primary view is a real view, a
// red placeholder with a word, whose first showing in a window is the impression and whose click is
// an ad click.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {
    private final long placementId;
    private final NativeAdEventListener listener;
    private AdMetaInfo info;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        Placements.request("native", placementId, loaded -> {
            info = loaded;
            listener.onAdLoadSucceeded(this, loaded);
        }, status -> listener.onAdLoadFailed(this, status));
    }

    /** The ad's main view at the given width in pixels (16:9), or null before an ad has loaded. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (info == null) return null;
        TextView view = new TextView(context);
        view.setText("InMobi native");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Placements.COLOUR);
        view.setMinimumWidth(width);
        view.setMinimumHeight(width * 9 / 16);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        Placements.onFirstShown(view, () -> listener.onAdImpression(this));
        return view;
    }
}
