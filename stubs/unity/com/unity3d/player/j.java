// Stand-in for the splash view that Unity's player shows while the engine loads.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class j extends View {
    public j(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }
}
