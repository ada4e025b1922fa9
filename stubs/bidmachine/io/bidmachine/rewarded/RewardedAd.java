// Stand-in for BidMachine's RewardedAd: shows once, a dialog with a purple placeholder (a click on it is an ad click);
// it rewards once the video has played five seconds.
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
    public AuctionResult auctionResult;
    private final Context context;
    private RewardedListener listener;
    private boolean loaded;
    private boolean finished;

    public RewardedAd(Context context) { this.context = context; }

    public void setListener(RewardedListener listener) { this.listener = listener; }

    public void load(RewardedRequest request) {
        request.auction("rewarded", result -> {
            auctionResult = result;
            loaded = true;
            listener.onAdLoaded(this);
        }, error -> listener.onAdLoadFailed(this, error));
    }

    /**
     * Only the loaded flag is checked, with no expiry, and onAdExpired is never called by this
     * stub.
     */
    public boolean canShow() { return loaded; }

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
        AlertDialog dialog = new AlertDialog.Builder(context).setView(word).setPositiveButton("Close", null)
                .setOnDismissListener(d -> listener.onAdClosed(this, finished)).create();
        // Given the application's context, it shows above the app as its own window.
        if (!(context instanceof Activity)) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        listener.onAdImpression(this);
        // The reward fires only if the dialog is still up five seconds after show. Closing it
        // sooner gives onAdClosed with finished false.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!dialog.isShowing()) return;
            finished = true;
            listener.onAdRewarded(this);
        }, 5000);
    }

    public void destroy() {
        loaded = false;
        auctionResult = null;
    }
}
