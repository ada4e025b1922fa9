// Stand-in for Unity's player view (the engine is not part of this project): a plain view that
// shows a splash child while the "engine" loads, and prints each message sent to the scripts.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** How long, on the looper clock, the engine takes to load before the splash goes. */
    public static final long LOAD_MILLIS = 2000;

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.BLACK);
        final j splash = new j(activity);
        addView(splash, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(splash);
            }
        }, LOAD_MILLIS);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }
}
