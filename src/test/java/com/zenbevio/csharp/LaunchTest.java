/*
 * Tests LaunchView, the overlay GameActivity adds above the UnityPlayer view while the game
 * starts. Its static flags isRemove and autoRemove are reset before each activity so that state
 * from an earlier test does not carry over. layoutView is static too, and the tests check whether
 * it still has a parent. Idling past UnityPlayer.LOAD_MILLIS lets Unity's splash end.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h2400dp-mdpi")
public class LaunchTest {
    private GameActivity activity;

    @Before
    public void start() {
        LaunchView.isRemove = false;
        LaunchView.autoRemove = false;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private View overlay() {
        return activity.findViewById(R.id.imageView4);
    }

    @Test
    public void gameStartsWithTheOverlayAboveUnity() {
        assertSame(activity, GameActivity.app);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(UnityPlayer.class, content.getChildAt(0).getClass());
        assertSame(LaunchView.layoutView, content.getChildAt(1));
        // 400x200 logo on a 1080x2400 screen, scale 1: centred, 437 above the middle.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay().getLayoutParams();
        assertEquals(400, params.width);
        // (1080 - 400) / 2 = 340 centres the logo across the screen.
        assertEquals(340, params.leftMargin);
        // The logo's centre, 663 + 200 / 2 = 763, lies 1200 - 763 = 437 above the screen's middle.
        assertEquals(663, params.topMargin);
    }

    @Test
    public void removeLaunchViewTakesTheOverlayAwayOnce() {
        LaunchView.removeLaunchView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LaunchView.layoutView.getParent());
        // A second call is harmless: the overlay is already detached and stays so.
        LaunchView.removeLaunchView();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LaunchView.layoutView.getParent());
    }

    @Test
    public void overlayGoesWithUnitysSplashOnlyWhenAutoRemoveIsSet() {
        // With autoRemove false the overlay survives Unity's load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityPlayer.LOAD_MILLIS));
        assertNotNull(LaunchView.layoutView.getParent());

        LaunchView.isRemove = false;
        LaunchView.autoRemove = true;
        // A new activity with autoRemove set attaches the overlay again, and it goes only after
        // the load time has passed.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNotNull(LaunchView.layoutView.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UnityPlayer.LOAD_MILLIS));
        assertNull(LaunchView.layoutView.getParent());
    }
}
