// Stand-in for TopOn's (Anythink) SDK: initialisation, and the mediation that fills loads (on the
// main looper) and shows full-screen ads as a plain placeholder dialog.
package com.anythink.core.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ATSDK {
    /** The networks the mediation fills from, in turn: firm id and eCPM (USD per thousand). */
    private static final int[] FIRMS = {2, 1};
    private static final double[] ECPMS = {3.5, 1.2};

    private static String appId;
    private static int fills;

    public interface Fill {
        void loaded(ATAdInfo info);

        void failed(AdError error);
    }

    public static void init(android.content.Context context, String appId, String appKey) {
        System.out.println("TopOn: init appId=" + appId + " appKey=" + appKey);
        ATSDK.appId = appId;
    }

    /** Answers a load on the main looper: fails without init or placement, else the next network fills. */
    public static void load(String format, String placementId, final Fill fill) {
        System.out.println("TopOn: load " + format + " " + placementId);
        final String reason = appId == null || appId.isEmpty() ? "SDK not initialized"
                : placementId == null || placementId.isEmpty() ? "placement id is empty" : null;
        final int i = fills++ % FIRMS.length;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reason != null) {
                    fill.failed(new AdError("2001", reason));
                } else {
                    fill.loaded(new ATAdInfo(FIRMS[i], ECPMS[i]));
                }
            }
        });
    }

    /** A full-screen placeholder with "Install" (a click) and "Close" buttons. */
    public static Dialog show(Activity activity, String format, ATAdInfo info, Runnable click, final Runnable close) {
        System.out.println("TopOn: show " + format + " " + info);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0x8c));
        TextView text = new TextView(activity);
        text.setText("TopOn " + format);
        text.setTextColor(Color.WHITE);
        box.addView(text);
        Button install = new Button(activity);
        install.setText("Install");
        install.setOnClickListener(v -> click.run());
        box.addView(install);
        Button closeButton = new Button(activity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> {
            dialog.dismiss();
            close.run();
        });
        box.addView(closeButton);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
