/*
 * Drives AdsBridge, the bridge the game scripts call for ads and consent, under Robolectric with
 * only the TopOn network configured. Each test builds a fresh GameActivity, clears s_isStart so
 * init and start run again, and loads the ad config. It then checks readiness flags, views and
 * dialogs found by their text, and the lines the Printed rule captured. Results for the scripts
 * appear in that output as SDKManager.<method>(...) calls, the game object JSHelper sends to.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.facebook.internal.AdSettings;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.BackendServer;
import testutil.AdConfigs;
import testutil.Printed;

@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    @Rule
    public Printed printed = new Printed();
    private GameActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The flag is static and outlives each test, and consentIsKeptAcrossRestartsUntilReset
        // calls start() again, so it is cleared before init and start.
        AdsBridge.s_isStart = false;
        AdsBridge.init(activity, null, false);
        AdsBridge.start();
        AdConfigs.run(activity, AdConfigs.only(activity, "TopOn"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, or null
     * when none matches; the loop condition stops at views that are not ViewGroups.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the matching view in the most recently shown dialog, then idles the main looper so
     * work posted by the click runs; a text that is not found ends in a NullPointerException.
     */
    static void click(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    private boolean printed(String regex) {
        return printed.text().matches("(?s).*" + regex + ".*");
    }

    @Test
    public void interstitialShowsReportsAndLoadsAgainAfterClose() {
        assertTrue(AdsBridge.isInterstitialReady());
        AdsBridge.showInterstitialADWithScene("level_end");
        idle();
        assertFalse(AdsBridge.isInterstitialReady());
        // The need-show track with the scene must come first, then the show and the impression,
        // with a price of 1.2 or 3.5 and a subchannel of facebook or admob.
        assertTrue(printed("track tf_needShow \\{[^\\n]*level_end"));
        assertTrue(printed("track tf_showAd .*track impression_ad [^\\n]*\"sdk_ad_price\":(1.2|3.5),\"sdk_ad_subchannel\":\"(facebook|admob)\""));
        // A 1.2 or 3.5 eCPM is worth 0.0012 or 0.0035 per impression, past the 0.001 impression
        // and LTV thresholds, and either eCPM passes the eCPM threshold 1.
        assertTrue(printed("logEvent sdk_impression_ad_0_001 .*logEvent sdk_ads_ltv_0_001 .*logEvent sdk_ads_ecpm_1 "));
        // Closing the interstitial loads the next one, so it is ready again.
        click("Close");
        assertTrue(AdsBridge.isInterstitialReady());
    }

    @Test
    public void rewardVideoCompletesAfterRewardAndCloseElseFails() {
        AdsBridge.showRewardVideoWithScene("revive");
        // No other one is ready while it plays.
        AdsBridge.showRewardVideoWithScene("revive");
        // The second call fails at once through the scripts' failure callback.
        assertTrue(printed("SDKManager.onRewardVideoFailedCallback\\(\\)"));
        // The play time has to pass before Close ends the video; the reward track then comes
        // before the completion callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATRewardVideoAd.PLAY_MILLIS));
        click("Close");
        assertTrue(printed("track reward_ad [^\\n]*revive.*SDKManager.onRewardVideoCompletedCallback\\(\\)"));
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        assertTrue(AdsBridge.isBannerReady());
        AdsBridge.showBottomADBannar("home");
        idle();
        View root = activity.getWindow().getDecorView();
        View banner = find(root, "TopOn banner");
        assertTrue(banner.isShown());
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // The banner's bottom edge meets the bottom of the window: its top y plus its height
        // equals the root's height.
        assertEquals(root.getHeight(), at[1] + banner.getHeight());
        assertTrue(printed("track impression_ad [^\\n]*\"type\":\"banner\""));
        AdsBridge.hiddenBottomADBannar();
        assertFalse(banner.isShown());
    }

    @Test
    public void bannerClicksAreReported() {
        AdsBridge.showBottomADBannar("home");
        find(activity.getWindow().getDecorView(), "TopOn banner").performClick();
        // One click gives, in this order, the tf_click_ad log, the click_ad track with the scene
        // and the AdClick event typed banner.
        assertTrue(printed("logEvent tf_click_ad .*track click_ad [^\\n]*home.*logEvent AdClick \\{\"ad_type\":\"banner\"\\}"));
    }

    @Test
    public void consentIsKeptAcrossRestartsUntilReset() throws Exception {
        assertTrue(AdsBridge.isShowForm());
        AdsBridge.showForm();
        idle();
        click("Agree");
        assertFalse(AdsBridge.isShowForm());
        // start() builds a new activity and restarts the bridge, yet the Agree answer is still
        // kept.
        start();
        assertFalse(AdsBridge.isShowForm());
        // resetForm asks again; turning personalized ads off also counts as an answer.
        AdsBridge.resetForm();
        assertTrue(AdsBridge.isShowForm());
        AdsBridge.setPersonalizedAds(false);
        assertFalse(AdsBridge.isShowForm());
    }

    @Test
    public void serverConfigReachesTheScripts() throws InterruptedException {
        BackendServer.start();
        assertEquals("", AdsBridge.getConfigConstant());
        AdsBridge.useCNServer();
        // useCNServer puts AdSettings in test mode; the printed request then goes to the /debug/
        // config path.
        assertTrue(AdSettings.getInstance().isTestMode());
        AdsBridge.adControlerStart("cb");
        // The config arrives through a background request: poll up to 100 times, 20 ms each,
        // idling the looper so the answer is delivered.
        for (int i = 0; i < 100 && AdsBridge.getConfigConstant().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(printed("Backend: POST /debug/const/config .*SDKManager.setServerConfig\\(\\{\"interstitialInterval\""));
        assertTrue(AdsBridge.getConfigConstant().startsWith("{\"interstitialInterval\""));
    }
}
