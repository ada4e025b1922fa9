// Stand-in for InMobi's ad server: answers a placement's request later on the main looper with an ad
// bidding the stand-in price, or with an error while the SDK is not initialized; an ad's view counts
// its impression when first in a window.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

import java.util.function.Consumer;

final class Placements {
    /** The stand-in's bid for every served ad. */
    static final double BID = 1.0;
    /** How long a rewarded video plays before its rewards unlock. */
    static final long VIDEO_MILLIS = 5000;
    static final int COLOUR = 0xFFC62828;

    private static int served;

    /** Runs the impression once, when the view is first in a window. */
    static void onFirstShown(View view, Runnable impression) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static void request(String format, long placementId, Consumer<AdMetaInfo> loaded, Consumer<InMobiAdRequestStatus> failed) {
        System.out.println("InMobi: load " + format + " " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (InMobiSdk.isSDKInitialized()) {
                loaded.accept(new AdMetaInfo(BID, "im-" + placementId + "-" + ++served));
            } else {
                failed.accept(new InMobiAdRequestStatus("SDK not initialized"));
            }
        });
    }
}
