// Stand-in for BidMachine's BannerView: a purple placeholder once filled; a click on it is an ad click.
package io.bidmachine.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import io.bidmachine.models.AuctionResult;

public class BannerView extends TextView {
    public AuctionResult auctionResult;
    private BannerListener listener;
    private boolean loaded;

    public BannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> {
            // A click only reports onAdClicked and opens no landing page. It counts only while
            // loaded, so clicks before a fill or after destroy are dropped.
            if (loaded) listener.onAdClicked(this);
        });
    }

    public void setListener(BannerListener listener) { this.listener = listener; }

    public void load(BannerRequest request) {
        loaded = false;
        request.auction("banner " + request.size, result -> {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.round(request.size.width * density));
            setMinimumHeight(Math.round(request.size.height * density));
            setBackgroundColor(0xFF7B1FA2);
            setText("BidMachine");
            auctionResult = result;
            loaded = true;
            listener.onAdLoaded(this);
        }, error -> listener.onAdLoadFailed(this, error));
    }

    public void destroy() {
        loaded = false;
        auctionResult = null;
    }
}
