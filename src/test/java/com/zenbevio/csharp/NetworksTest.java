/*
 * Runs AdsBridge against one ad network at a time and checks what each network's stub prints and
 * shows. The stubs' static settings, the BidMachine bid price and the AdMob fill flag, are reset
 * before each activity, so each test starts from the same prices. only() loads a config holding
 * one network, optionally with one setting overridden, and notes how much output exists, so
 * printed() matches only what came after. Calling only() again replaces the config.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.internal.*;
import com.google.android.gms.ads.MobileAds;

import io.bidmachine.BidMachine;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.AdConfigs;
import testutil.Printed;

@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    @Rule
    public Printed printed = new Printed();
    private GameActivity activity;
    private int mark;

    @Before
    public void start() {
        // This auction price is what the rewarded video reports as p:2 in the BidMachine test.
        BidMachine.bidPrice = 2.0;
        MobileAds.fill = true;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdsBridge.s_isStart = false;
        AdsBridge.init(activity, null, false);
        AdsBridge.start();
    }

    private void only(String network, String setting, String value) throws Exception {
        JSONObject json = AdConfigs.only(activity, network);
        // An empty setting name leaves the settings as loaded.
        if (!setting.isEmpty()) json.getJSONObject("settings").put(setting, value);
        // Pending main-looper work runs first, so its prints fall before the mark.
        idle(0);
        mark = printed.text().length();
        AdConfigs.run(activity, json);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The regex matches what was printed since the last only(). */
    private boolean printed(String regex) {
        return printed.text().substring(mark).matches("(?s).*" + regex + ".*");
    }

    private View find(String text) {
        return AdsBridgeTest.find(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void eachNetworksBannerInterstitialAndRewardVideoShowAndReport() throws Exception {
        // For each network the banner view is found by the network's own name, and the regex
        // checks the interstitial and reward video reports.
        String[][] cases = {
                // AdMob tells no price: its impressions report the unit's floor, never -1.
                {"AdMob", "impression_ad [^\\n]*\"interstitial\",\"channel\":\"admob\",[^\\n]*\"p\":0,.*onRewardVideoFailedCallback"},
                {"InMobi", "impression_ad [^\\n]*\"interstitial\",\"channel\":\"inmobi\".*reward_ad .*onRewardVideoCompletedCallback"},
                {"BidMachine", "reward_ad [^\\n]*\"bidmachine\".*onRewardVideoCompletedCallback"}};
        // Each round shows all three kinds, lets 5 s pass so the video can finish, and then closes
        // the dialog.
        for (String[] c : cases) {
            only(c[0], "", "");
            AdsBridge.showBottomADBannar("b");
            assertTrue(find(c[0]).isShown());
            AdsBridge.showInterstitialADWithScene("i");
            AdsBridge.showRewardVideoWithScene("r");
            idle(5000);
            AdsBridgeTest.click("Close");
            assertTrue(c[0], printed(c[1]));
        }
    }

    @Test
    public void bidMachinePricesByAuctionElseFloorReportsMediationAndNeedsIds() throws Exception {
        only("BidMachine", "", "");
        // A reward video made directly through the provider keeps its request pending until the
        // looper runs.
        BidMachineRewardVideo video = new BidMachineProvider().createRewardedAd(new AdInfo(AdNetwork.BidMachine, "v", 0.0, AdKind.RewardVideo));
        video.load();
        assertTrue(video.isRequestPending());
        idle(0);
        assertFalse(video.isRequestPending());
        AdsBridge.showRewardVideoWithScene("a");
        // The bid of 2 wins the mediation and the show is reported with p:2.
        assertTrue(printed("notifyMediationWin rewarded_main.*tf_showAd [^\\n]*\"a\",\"p\":2,"));
        // Without a bid the banner reports the floor, 0.5.
        BidMachine.bidPrice = null;
        only("BidMachine", "", "");
        AdsBridge.showBottomADBannar("b");
        assertTrue(printed("notifyMediationWin banner_main.*tf_showAd [^\\n]*\"b\",\"p\":0.5,"));
        // At 0.7 the bid loses, and the loss is reported against applovin with the price -1.0.
        BidMachine.bidPrice = 0.7;
        only("BidMachine", "", "");
        assertTrue(printed("notifyMediationLoss rewarded_main applovin -1.0"));
        // An empty bidMachineId stops the load, so no reward video is ready and the show fails.
        only("BidMachine", "bidMachineId", "");
        assertFalse(printed("BidMachine: load"));
        AdsBridge.showRewardVideoWithScene("c");
        assertTrue(printed("onRewardVideoFailedCallback"));
    }

    @Test
    public void pubMaticRecordsTheBidLoadsOnRefreshAndExpires() throws Exception {
        only("PubMatic", "", "");
        // The load prints the ids, the ad unit path and the 320x50 size, then proceedToLoadAd.
        assertTrue(printed("PubMatic: loadAd 160001 1001 /160001/game_banner 320x50\nPubMatic: proceedToLoadAd"));
        AdsBridge.showBottomADBannar("home");
        assertTrue(printed("tf_showAd [^\\n]*\"p\":1.5,"));
        assertTrue(find("PubMatic").isShown());
        // After five minutes the kept bid has expired and the banner is no longer ready.
        idle(Duration.ofMinutes(5).toMillis());
        assertFalse(AdsBridge.isBannerReady());
    }

    @Test
    public void adMobAdaptiveBannerTestDeviceAndNoFill() throws Exception {
        AdsBridge.useCNServer();
        idle(0);
        // useCNServer registers the test device before AdMob loads the adaptive banner, which is
        // 320x71 on this screen.
        assertTrue(printed("testDeviceIds=\\[3A5C0E7F29B14D6880C2F1E4A7B9D053\\].*loadAd banner \\S+ 320x71"));
        // With fill off the load ends in no fill, which the AdInfo records.
        MobileAds.fill = false;
        AdInfo info = new AdInfo(AdNetwork.AdMob, "u", 0.0, AdKind.Banner);
        new AdMobProvider().createBannerAd(info).load();
        idle(0);
        assertTrue(info.isNoFill());
    }

    @Test
    public void inMobiStartsWithTheKeptConsentOrClaimsNoneAndSendsTheUnifiedId() throws Exception {
        only("InMobi", "", "");
        // Before any answer InMobi starts with a consent that says none is available and gdpr 0.
        assertTrue(printed("InMobi: init \\w+ consent=\\{\"gdpr_consent_available\":false,\"gdpr\":\"0\"\\}\n"));
        AdsBridge.showForm();
        idle(0);
        AdsBridgeTest.click("Agree");
        // After Agree the new config starts InMobi with the kept consent, and the unifiedId
        // setting uid-7 is sent under uidapi.com.
        only("InMobi", "unifiedId", "uid-7");
        InMobiProvider.setUnifiedId();
        assertTrue(printed("InMobi: init \\w+ consent=\\{\"partner_gdpr_consent_available\":true\\}.*"
                + "setPublisherProvidedUnifiedId \\{\"uidapi.com\":\"uid-7\"\\}"));
    }

    @Test
    public void inGameAdsShowAndHideTheInMobiNativeAd() {
        // Idling lets the native ad load before readiness is checked.
        idle(0);
        assertTrue(AdsBridge.isInGameADready());
        AdsBridge.showInGameAD("main", "id-1");
        View ad = find("InMobi native");
        assertTrue(ad.isShown());
        assertTrue(printed("track impression_ad [^\\n]*\"type\":\"native\",\"channel\":\"inmobi\""));
        AdsBridge.hiddenInGameAD();
        assertFalse(ad.isShown());
    }
}
