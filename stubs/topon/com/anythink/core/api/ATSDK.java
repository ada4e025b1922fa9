// Stand-in for TopOn's (Anythink) SDK: init, and a mediation that fills loads on the main looper.
package com.anythink.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class ATSDK {
    private static String appId;
    private static int fills;

    public static void init(Context context, String appId, String appKey) {
        System.out.println("TopOn: init appId=" + appId + " appKey=" + appKey);
        ATSDK.appId = appId;
    }

    /** Fails without init or placement, else fills from admob (firm 2, eCPM 3.5) and facebook (1, 1.2) in turn. */
    public static void load(String format, String placementId, Consumer<ATAdInfo> loaded, Consumer<AdError> failed) {
        System.out.println("TopOn: load " + format + " " + placementId);
        String reason = appId == null || appId.isEmpty() ? "SDK not initialized"
                : placementId == null || placementId.isEmpty() ? "placement id is empty" : null;
        boolean admob = fills++ % 2 == 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reason != null) failed.accept(new AdError("2001", reason));
            else loaded.accept(admob ? new ATAdInfo(2, 3.5) : new ATAdInfo(1, 1.2));
        });
    }

    /** A full-screen placeholder: "Install" is a click, "Close" closes it. */
    public static Dialog show(Activity activity, String format, ATAdInfo info, Runnable click, Runnable close) {
        System.out.println("TopOn: show " + format + " " + info);
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("TopOn " + format).setCancelable(false)
                .setNeutralButton("Install", null).setPositiveButton("Close", null).setOnDismissListener(d -> close.run()).show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> click.run());
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }
}
