// Stand-in for BidMachine's RewardedAd: loaded by its request's auction; shown once as a
// dialog with a purple placeholder (a click on it is an ad click) and a Close button; the reward comes
// when the video has played to its end before closing.
package io.bidmachine.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class RewardedAd {
    /** How long the video plays before the reward. */
    static final long VIDEO_MILLIS = 5000;

    private final Context context;
    private RewardedListener listener;
    private AuctionResult auctionResult;
    private boolean loaded;
    private boolean finished;

    public RewardedAd(Context context) {
        this.context = context;
    }

    public RewardedAd setListener(RewardedListener listener) {
        this.listener = listener;
        return this;
    }

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public void load(RewardedRequest request) {
        request.auction("rewarded", result -> {
            auctionResult = result;
            loaded = true;
            listener.onAdLoaded(this);
        }, error -> listener.onAdLoadFailed(this, error));
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        System.out.println("BidMachine: show rewarded");
        if (!loaded) {
            listener.onAdShowFailed(this, new BMError(3, "Ad is not loaded or was shown"));
            return;
        }
        loaded = false;
        TextView word = new TextView(context);
        word.setText("BidMachine video");
        word.setTextSize(32);
        word.setPadding(0, 150, 0, 150);
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        word.setBackgroundColor(0xFF7B1FA2);
        word.setOnClickListener(v -> listener.onAdClicked(this));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(word).setPositiveButton("Close", null).create();
        // Given the application's context, it shows above the app as its own window.
        if (!(context instanceof Activity)) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        Handler handler = new Handler(Looper.getMainLooper());
        finished = false;
        Runnable end = () -> {
            finished = true;
            listener.onAdRewarded(this);
        };
        handler.postDelayed(end, VIDEO_MILLIS);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacks(end);
            listener.onAdClosed(this, finished);
        });
        dialog.show();
        listener.onAdImpression(this);
    }

    public void destroy() {
        loaded = false;
        auctionResult = null;
    }
}
