// Stand-in for InMobi's ad server: serves ads, bidding 1.0, on the main looper once the SDK is initialized.
package com.inmobi.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.inmobi.sdk.InMobiSdk;

import java.util.function.Consumer;

final class Placements {
    private static int served;

    static void request(String format, long placementId, Consumer<AdMetaInfo> loaded, Consumer<InMobiAdRequestStatus> failed) {
        System.out.println("InMobi: load " + format + " " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (InMobiSdk.isSDKInitialized()) loaded.accept(new AdMetaInfo(1.0, "im-" + placementId + "-" + ++served));
            else failed.accept(new InMobiAdRequestStatus("SDK not initialized"));
        });
    }

    /** Paints the view red with the word; a click on it is the click, its first time in a window the impression. */
    static <V extends TextView> V paint(V view, String word, Runnable click, Runnable impression) {
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFC62828);
        view.setOnClickListener(v -> click.run());
        if (impression != null) view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            public void onViewDetachedFromWindow(View v) {}
        });
        return view;
    }
}
