/*
 * Exercises AnalyticsBridge, which forwards calls from the game scripts to ThinkingData, Firebase,
 * Facebook, Adjust and a backend, by matching the lines those services print into the Printed
 * rule. BackendServer is started before each activity, so requests made during setup and later
 * have a stub to answer them. Those answers come on background threads and reach the main looper,
 * which await idles. Several tests call start() again to rebuild the activity and check that
 * accounts, ids and SDKData records persist across a restart.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.plugin.analytics.SDKData;
import com.plugins.lib.base.NetWorkHelper;
import com.plugins.lib.base.NetWorkListener;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;
import testutil.Printed;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {
    @Rule public Printed printed = new Printed();
    private GameActivity activity;

    @Before
    public void start() {
        BackendServer.start();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (background HTTP answers), 5 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails with "timed out" after 5 s; each round idles the main looper
        // so callbacks posted from HTTP threads run.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertPrinted(String... lines) {
        // Each expected text must end a printed line, since a newline has to follow it.
        for (String line : lines) assertTrue(line, printed.text().contains(line + "\n"));
    }

    @Test
    public void initReadsTheInstallsAttributionFromAdjust() throws Exception {
        // conversionDataStr is a private static field; setting it to {} by reflection lets the
        // test wait for init to replace it.
        Field data = AnalyticsBridge.class.getDeclaredField("conversionDataStr");
        data.setAccessible(true);
        data.set(null, "{}");
        AnalyticsBridge.init(activity);
        await(() -> !AnalyticsBridge.getConversionDataStr().equals("{}"));
        JSONObject json = new JSONObject(AnalyticsBridge.getConversionDataStr());
        // The attribution read from the Adjust stub has four fields, among them network and
        // campaign.
        assertEquals(4, json.length());
        assertEquals("Organic", json.getString("network"));
        assertEquals("summer_sale", json.getString("campaign"));
    }

    @Test
    public void eventsReachTheirServices() {
        AnalyticsBridge.onEvent("level_start", "{\"level\":3}");
        AnalyticsBridge.sendFirebaseEvent("lv", "{\"level\":3,\"timed\":true}");
        AnalyticsBridge.sendFacebookEvent("fb", "not json");
        AnalyticsBridge.sendAppsFlyerEvent("af_open", "{\"a\":1}");
        // Each service treats the parameters its own way: ThinkingData keeps the JSON as given,
        // Firebase turns 3 into the string "3" and leaves out the boolean timed, Facebook turns
        // text that is not JSON into {}, and Adjust prints only the event name.
        assertPrinted("ThinkingData: track level_start {\"level\":3}", "Firebase: logEvent lv {\"level\":\"3\"}",
                "Facebook: logEvent fb {}", "Adjust: trackEvent af_open");
    }

    @Test
    public void publicAndUserProperties() {
        AnalyticsBridge.setPublicProperties("{\"vip\":1,\"ch\":\"gp\"}");
        AnalyticsBridge.onEvent("a", "{\"x\":2}");
        AnalyticsBridge.clearPublicProperty("vip");
        AnalyticsBridge.onEvent("b", "{}");
        AnalyticsBridge.clearPublicProperties();
        AnalyticsBridge.onEvent("c", "{}");
        AnalyticsBridge.setUserProperty("k", "v");
        AnalyticsBridge.setUserProperties("bad");
        AnalyticsBridge.setUserProperties("{\"m\":1}");
        AnalyticsBridge.setOnceProperty("o", "1");
        AnalyticsBridge.setAddedProperty("coins", 5);
        AnalyticsBridge.setFirebaseUserProperty("tier", "gold");
        // Public properties are merged in ahead of the event's own: a gets vip, ch and x, b has
        // lost vip, c has none. setUserProperties("bad") prints nothing, so the k line is directly
        // followed by the m line.
        assertPrinted("track a {\"vip\":1,\"ch\":\"gp\",\"x\":2}", "track b {\"ch\":\"gp\"}", "track c {}",
                "userSet {\"k\":\"v\"}\nThinkingData: userSet {\"m\":1}", "userSetOnce {\"o\":\"1\"}",
                "userAdd {\"coins\":5}", "Firebase: setUserProperty tier gold");
    }

    @Test
    public void accountAndDistinctIdStayForTheInstall() throws Exception {
        // The account id and the distinct id must survive finishing the activity and building a
        // new one.
        AnalyticsBridge.setAccount("u42", false);
        String distinct = AnalyticsBridge.getUserDistinctId();
        activity.finish();
        start();
        assertEquals("u42", AnalyticsBridge.getUserId());
        assertEquals(distinct, AnalyticsBridge.getUserDistinctId());
        assertFalse(distinct.isEmpty());
        // The preset properties carry the OS, the app version and the package name.
        JSONObject preset = new JSONObject(AnalyticsBridge.getTDPresetProperty());
        assertEquals("Android", preset.getString("#os"));
        assertEquals("1.0", preset.getString("#app_version"));
        assertEquals("com.zenbevio.csharp", preset.getString("#bundle_id"));
    }

    @Test
    public void purchasesReachThePurchaseEvent() {
        AnalyticsBridge.sendPurchaseEvent("o1", "coins_100", 4.99, "USD", "gp");
        AnalyticsBridge.logPurchaseEvent(0.5f, "EUR", "ref");
        // sendPurchaseEvent reaches both Facebook and Firebase with the channel; logPurchaseEvent
        // reaches Facebook with the float 0.5 and its channel.
        assertPrinted("Facebook: logPurchase 4.99 USD {\"channel\":\"gp\"}",
                "Firebase: logEvent purchase {\"value\":4.99,\"currency\":\"USD\",\"channel\":\"gp\"}",
                "Facebook: logPurchase 0.5 EUR {\"channel\":\"ref\"}");
    }

    @Test
    public void tagMessageAnswersWithTheBackendsDataOrTheFailureCode() throws Exception {
        // The expected payload is the stub backend's data file, trimmed, as it must appear inside
        // onTagMessageSuccess(...).
        String tags = new String(Files.readAllBytes(Paths.get("stubs/backend/data/tag_message.json"))).trim();
        AnalyticsBridge.requestTagMessage(true);
        await(() -> printed.text().contains("onTagMessageSuccess(" + tags + ")"));
        // With the server stopped the request fails, and the scripts receive the code -1.
        BackendServer.stop();
        AnalyticsBridge.requestTagMessage(true);
        await(() -> printed.text().contains("UnitySendMessage SDKManager.onTagMessageFailure(-1)"));
    }

    @Test
    public void deepLinkComesFromTheBackend() throws Exception {
        AnalyticsBridge.requestDeepLink();
        // The deep link is fetched in the background, so the test waits until it is no longer
        // empty.
        await(() -> !AnalyticsBridge.getDeeplink().isEmpty());
        assertEquals("game://level/12?reward=coins_100", AnalyticsBridge.getDeeplink());
    }

    @Test
    public void adSenseAndUaEventsCarryTheirValues() {
        AnalyticsBridge.sendAdSenseShow("shop");
        AnalyticsBridge.sendAdSenseButtonShow("b1", "shop");
        AnalyticsBridge.sendAdSenseButtonClick("b1", "shop");
        AnalyticsBridge.sendAdSenseShowAd("rv", "1.5");
        AnalyticsBridge.sendAdSenseRewarded("rv", "1.5");
        AnalyticsBridge.levelCompleted("7");
        AnalyticsBridge.useItem("bomb");
        AnalyticsBridge.revived();
        AnalyticsBridge.taskCompleted("t1");
        AnalyticsBridge.customEvent("boss", 3);
        // Ad-sense events go to ThinkingData with the ecpm kept as a string; UA events split
        // between Firebase and Facebook, and customEvent's number stays numeric under value.
        assertPrinted("track ad_sense_show {\"channel\":\"shop\"}",
                "track ad_sense_button_show {\"button_id\":\"b1\",\"channel\":\"shop\"}",
                "track ad_sense_button_click {\"button_id\":\"b1\",\"channel\":\"shop\"}",
                "track ad_sense_show_ad {\"ad_name\":\"rv\",\"ecpm\":\"1.5\"}",
                "track ad_sense_rewarded {\"ad_name\":\"rv\",\"ecpm\":\"1.5\"}",
                "Firebase: logEvent level_completed {\"level\":\"7\"}", "Facebook: logEvent use_item {\"item_name\":\"bomb\"}",
                "Firebase: logEvent revived {}", "Facebook: logEvent task_completed {\"task_name\":\"t1\"}",
                "Firebase: logEvent boss {\"value\":3}");
    }

    @Test
    public void sdkDataKeepsRecordsChangedInPlace() throws Exception {
        // The records are changed in place through the getters' returned objects, and the test
        // then shows the changes survived a restart.
        SDKData.INSTANCE.getAdLtvRecord().put("sdk_ads_ltv_0_01", true);
        SDKData.INSTANCE.getAdjustImpressionRecord().put("sdk_impression_ad_0_1", 0.05);
        SDKData.INSTANCE.setFirstPurchaseTracking(false);
        // Purchase sums add up: 1.5 now, and 1.5 + 0.5 = 2.0 after the restart.
        assertEquals(1.5, SDKData.INSTANCE.addAndGetPurchaseSum(1.5), 0);
        activity.finish();
        start();
        assertTrue(SDKData.INSTANCE.getAdLtvRecord().optBoolean("sdk_ads_ltv_0_01"));
        assertEquals(0.05, SDKData.INSTANCE.getAdjustImpressionRecord().optDouble("sdk_impression_ad_0_1"), 0);
        assertFalse(SDKData.INSTANCE.getFirstPurchaseTracking());
        assertEquals(2.0, SDKData.INSTANCE.addAndGetPurchaseSum(0.5), 0);
    }

    @Test
    public void netWorkHelperReportsAnHttpErrorWithItsCode() throws Exception {
        // A one-element array lets the anonymous listener store a result that the lambda passed to
        // await can read.
        String[] failure = new String[1];
        NetWorkHelper.makeHttpPostRequest("http://127.0.0.1:18765/nowhere", true, new JSONObject(), new NetWorkListener() {
            public void onRequestSuccess(String data) { failure[0] = "success " + data; }
            public void onRequestFailed(int code, String msg) { failure[0] = code + " " + msg; }
        });
        await(() -> failure[0] != null);
        // An unknown path on the stub answers HTTP 404, and onRequestFailed receives the status
        // and the body unchanged.
        assertEquals("404 {\"code\":404,\"msg\":\"no such path\"}", failure[0]);
    }
}
