package com.facebook.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbevio.csharp.AdsBridge;
import com.zenbevio.csharp.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Printed;

/** The thresholds of assets/ad_config.json; prices are eCPMs, counted per impression (/1000). */
@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    @Rule
    public Printed printed = new Printed();

    private int count(String event) {
        return printed.text().split("logEvent " + event + " ", -1).length - 1;
    }

    private boolean printed(String regex) {
        return printed.text().matches("(?s).*" + regex + ".*");
    }

    @Test
    public void thresholdRules() {
        AdsBridge.init(Robolectric.buildActivity(GameActivity.class).setup().get(), null, false);
        AdEventReporter reporter = AdEventReporter.INSTANCE;
        // Each impression threshold sums on its own: 0.001 is passed twice, 0.01 by 0.004 + 0.007.
        reporter.reportImpressionRecords(4.0);
        reporter.reportImpressionRecords(7.0);
        assertEquals(2, count("sdk_impression_ad_0_001"));
        assertTrue(printed("logEvent sdk_impression_ad_0_01 \\{[^\\n]*\"value\":0.011[,}]"));
        // LTV 0.002 then 0.004: the 0.001 threshold fires once, 0.01 not yet.
        reporter.reportLtv(2.0);
        reporter.reportLtv(2.0);
        assertEquals(1, count("sdk_ads_ltv_0_001"));
        assertEquals(0, count("sdk_ads_ltv_0_01"));
        // eCPM 3.5 passes 1 and 3, once each.
        reporter.reportEcpm(3.5);
        reporter.reportEcpm(3.5);
        assertEquals(1, count("sdk_ads_ecpm_1"));
        assertEquals(1, count("sdk_ads_ecpm_3"));
        assertEquals(0, count("sdk_ads_ecpm_5"));
        // Firebase's ad_impression waits for the sum to reach its limit (0.01), then sends it all.
        reporter.reportFirebaseImpression(4.0);
        assertEquals(0, count("ad_impression"));
        reporter.reportFirebaseImpression(7.0);
        assertTrue(printed("logEvent ad_impression \\{[^\\n]*\"value\":0.011[,}]"));
        reporter.reportFirebaseImpression(4.0);
        assertEquals(1, count("ad_impression"));
    }
}
