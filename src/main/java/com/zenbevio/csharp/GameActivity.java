package com.zenbevio.csharp;

import android.os.Bundle;

import com.plugin.analytics.AnalyticsControl;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity: Unity's player with the launch overlay above it.
 */
public class GameActivity extends UnityPlayerActivity {
    public static GameActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        AnalyticsControl.init(this);
        LaunchView.init(this, mUnityPlayer);
    }
}
