// Stand-in for PubMatic's POBBannerView: bids 1.5, valid five minutes; once the app proceeds, a teal placeholder
// whose click leaves the app.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.pubmatic.sdk.common.POBAdSize;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBBidEventListener;

public class POBBannerView extends TextView implements POBBidEvent {
    private static int bids;
    public POBBid bid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String description;
    private POBBidEventListener bidEventListener;
    private POBBannerViewListener listener;
    private boolean rendered;

    public POBBannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> {
            if (rendered) listener.onAppLeaving(this);
        });
    }

    public void init(String publisherId, int profileId, String adUnitId, POBAdSize... adSizes) {
        description = publisherId + " " + profileId + " " + adUnitId + " " + adSizes[0];
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSizes[0].getAdWidth() * density));
        setMinimumHeight(Math.round(adSizes[0].getAdHeight() * density));
    }

    public void setBidEventListener(POBBidEventListener listener) { bidEventListener = listener; }

    public void setListener(POBBannerViewListener listener) { this.listener = listener; }

    /** The stand-in never refreshes by itself. */
    public void pauseAutoRefresh() {}

    /**
     * Here the bid always arrives, at 1.5, and only through the bid event listener, so one must be
     * set before loadAd and onBidFailed never fires. OpenWrap's own view instead renders straight
     * away when no bid event listener is set.
     */
    public void loadAd() {
        System.out.println("PubMatic: loadAd " + description);
        handler.post(() -> {
            bid = new POBBid(1.5, "pm-" + ++bids, 5 * 60 * 1000);
            bidEventListener.onBidReceived(this, bid);
        });
    }

    @Override
    public boolean proceedToLoadAd() {
        System.out.println("PubMatic: proceedToLoadAd " + description);
        if (bid == null || bid.isExpired()) return false;
        handler.post(() -> {
            if (bid == null) return;
            rendered = true;
            setBackgroundColor(0xFF00897B);
            setText("PubMatic");
            listener.onAdReceived(this);
        });
        return true;
    }

    @Override
    public void proceedOnError(BidEventError error, String message) {
        System.out.println("PubMatic: proceedOnError " + error + " " + message);
        handler.post(() -> {
            bid = null;
            rendered = false;
            setBackground(null);
            setText("");
            listener.onAdFailed(this, new POBError(error.ordinal(), error + " " + message));
        });
    }

    public void destroy() {
        bid = null;
        rendered = false;
    }

    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {}

        public void onAdFailed(POBBannerView view, POBError error) {}

        public void onAppLeaving(POBBannerView view) {}
    }
}
