/*
 * Turns ad lifecycle moments (need-show, show, impression, click, reward) into analytics events
 * for ThinkingData, Firebase, Facebook, Adjust and UAEventTools, each built as a JSONObject or
 * Bundle from the caller's fields. Revenue reporting runs through counters kept in SDKData and
 * thresholds read from SdkConfig, so these methods read and write shared state across calls.
 * reportImpressionRecords feeds one price into three separate per-threshold accumulators.
 * reportLtv and reportEcpm send one-time milestone events. reportFirebaseImpression batches
 * revenue until a limit is reached.
 */
package com.facebook.internal

import android.os.Bundle
import com.plugin.analytics.AnalyticsControl
import com.plugin.analytics.SDKBridge
import com.plugin.analytics.SDKData
import com.plugin.analytics.UAEventTools
import com.plugins.lib.base.kotlin.formatEventKey
import org.json.JSONObject

internal object AdEventReporter {
    fun reportNeedShow(adType: AdKind, scene: String) {
        val data = JSONObject()
        // runCatching swallows any exception thrown by put, and the event below is sent with
        // whatever keys were added before it.
        kotlin.runCatching {
            data.put("type", adType.typeName)
            data.put("sdk_ad_scene", scene)
            data.put("sdk_ad_type", adType.typeName)
        }
        AnalyticsControl.sendThinkingDataEvent("tf_needShow", data.toString())
    }

    fun reportRewardAd(type: String?, channel: String?, id: String?, adScene: String?, price: Double, subchannel: String?) {
        val data = JSONObject()
        // If a put throws, for example JSONObject rejecting a NaN or infinite price, runCatching
        // skips the remaining keys and the partial object is still sent below.
        kotlin.runCatching {
            data.put("type", type)
            data.put("channel", channel)
            data.put("id", id)
            data.put("tf_adId", id)
            data.put("sdk_ad_scene", adScene)
            data.put("p", price)

            data.put("sdk_ad_type", type)
            data.put("sdk_ad_source", channel)
            data.put("sdk_ad_price", price)
            data.put("sdk_ad_subchannel", subchannel)

        }
        AnalyticsControl.sendThinkingDataEvent(
            "reward_ad",
            data.toString()
        )

        // Facebook gets only the event name, with no parameters.
        AnalyticsControl.sendFacebookEvent("reward_ad", null)
    }

    fun reportImpressionRecords(price: Double) {
        // The same price, divided by 1000, goes through three independent threshold lists and
        // records, one per network; each crossing calls that network's sender with the accumulated
        // total.
        reportImpressionAd(
            price / 1000,
            SdkConfig.firebaseImpressionThresholds(),
            impressionRecord = SDKData.firebaseImpressionRecord,
            block = this::reportFirebaseEvent
        )

        reportImpressionAd(
            price / 1000,
            SdkConfig.facebookImpressionThresholds(),
            impressionRecord = SDKData.facebookImpressionRecord,
            block = this::reportFacebookPurchase
        )

        reportImpressionAd(
            price / 1000,
            SdkConfig.adjustImpressionThresholds(),
            impressionRecord = SDKData.adjustImpressionRecord,
            block = this::sendAdjustRevenue
        )
    }

    fun reportLtv(price: Double) {
        AdLogger.d(msg = "sendLTVEvent:price=$price")
        // The returned cumulative total is checked against every threshold, and each threshold
        // fires once. For example, thresholds 0.5 and 1.0 with a total of 0.7 fire only the 0.5
        // event; a later total of 1.1 fires 1.0, while 0.5 is skipped because its flag is already
        // true.
        val allAdPrice = SDKData.addAndGetADLtvTotalPrice(price / 1000)
        val ltvRecord = SDKData.adLtvRecord
        val adsLtvs = SdkConfig.adLtvThresholds()
        for (adsLtv in adsLtvs) {
            // Any dot in the formatted threshold becomes an underscore, and the same name is the
            // flag key in ltvRecord.
            val eventName = "sdk_ads_ltv_${adsLtv.formatEventKey()}".replace(".", "_")
            if (!ltvRecord.optBoolean(eventName, false) && allAdPrice >= adsLtv) {
                AnalyticsControl.sendFirebaseEvent(eventName, null)
                AnalyticsControl.sendAdjustEventWithName(eventName)
                ltvRecord.put(eventName, true)
            }
        }
    }

    fun reportFirebaseImpression(price: Double) {
        // Revenue is batched. With a record of 0.009 and a price of 2.0 the sum is 0.009 + 0.002 =
        // 0.011; with a limit of 0.01, the whole 0.011 is sent as one ad_impression and the record
        // drops to 0. Otherwise 0.011 is stored and nothing is sent.
        val newPrice = SDKData.firebaseImpressionPriceRecord + price / 1000
        val limit = SdkConfig.firebaseImpressionPriceLimit()
        if (newPrice >= limit) {
            val bundle = Bundle()
            bundle.putDouble("value", newPrice)
            bundle.putString("currency", "USD")
            AnalyticsControl.sendFirebaseStandardEvent("ad_impression", bundle)
            SDKData.firebaseImpressionPriceRecord = 0.0
        } else {
            SDKData.firebaseImpressionPriceRecord = newPrice
        }
    }

    fun reportClick(
        type: String?,
        fbAdType: String?,
        channel: String?,
        id: String?,
        adScene: String?,
        price: Double,
        subchannel: String?
    ) {
        // Firebase gets the undivided price under p and no subchannel; the ThinkingData copy below
        // adds the sdk_ad_* keys.
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("channel", channel)
        bundle.putString("id", id)
        bundle.putString("tf_adId", id)
        bundle.putString("sdk_ad_scene", adScene)
        bundle.putDouble("p", price)
        AnalyticsControl.sendFirebaseEvent("tf_click_ad", bundle)

        val data = JSONObject()
        kotlin.runCatching {
            data.put("type", type)
            data.put("channel", channel)
            data.put("id", id)
            data.put("tf_adId", id)
            data.put("sdk_ad_scene", adScene)
            data.put("p", price)

            data.put("sdk_ad_type", type)
            data.put("sdk_ad_source", channel)
            data.put("sdk_ad_price", price)
            data.put("sdk_ad_subchannel", subchannel)

        }
        AnalyticsControl.sendThinkingDataEvent(
            "click_ad",
            data.toString()
        )

        // Facebook receives only the ad type, under its own key.
        val fbBundle = Bundle()
        fbBundle.putString("ad_type", fbAdType)
        AnalyticsControl.sendFacebookEvent("AdClick", fbBundle)

    }

    fun reportImpression(
        type: String,
        fbAdType: String?,
        channel: String?,
        id: String?,
        adScene: String?,
        price: Double,
        subchannel: String?,
        
        creativeId:String?,
        adReviewCreativeId: String
    ) {
        val data = JSONObject()
        kotlin.runCatching {
            data.put("type", type)
            data.put("channel", channel)
            data.put("id", id)
            data.put("tf_adId", id)
            data.put("sdk_ad_scene", adScene)
            data.put("p", price)

            data.put("sdk_ad_type", type)
            data.put("sdk_ad_source", channel)
            data.put("sdk_ad_price", price)
            data.put("sdk_ad_subchannel", subchannel)
            // A null creativeId becomes an empty string, so its key is kept. Other nullable fields
            // passed as null are left out, because JSONObject.put with a null value removes the
            // key.
            data.put("sdk_ad_creativeId", creativeId.orEmpty())
            data.put("sdk_ad_adreviewcreativeid", adReviewCreativeId)

        }
        AnalyticsControl.sendThinkingDataEvent(
            "impression_ad",
            data.toString()
        )
        val bundle = Bundle()

        bundle.putString("fb_ad_type", fbAdType)
        bundle.putString("fb_currency", "USD")

        // Facebook gets price/1000 as the value, while ThinkingData above gets the undivided
        // price.
        SDKBridge.sendFacebookEvent("AdImpression", price / 1000, bundle)
        // Only rewarded video and interstitial types trigger an extra UAEventTools call; every
        // type gets the LTV add below.
        if (type == AdKind.RewardVideo.typeName) {
            UAEventTools.wrv()
        }
        if (type == AdKind.Interstitial.typeName) {
            UAEventTools.wint()
        }

        UAEventTools.addLTV(price/1000)
    }

    // Accumulates the price per threshold and fires the event once a threshold is reached
    fun reportImpressionAd(
        price: Double,
        target: Array<Double>,
        impressionRecord: JSONObject,
        block: (key: String, price: Double) -> Unit
    ) {
        for (v in target) {
            val eventName = "sdk_impression_ad_${v.formatEventKey()}".replace(".", "_")
            // Each threshold keeps its own running total under its event name. With thresholds
            // 0.01 and 0.05, stored totals 0.004 and 0.040 and a price of 0.008, the first sum of
            // 0.012 passes 0.01, so block gets 0.012 and that record resets to 0. The second sum
            // of 0.048 stays below 0.05 and is stored. An empty target changes nothing.
            var totalPrice = impressionRecord.optDouble(eventName, 0.0) + price
            if (totalPrice >= v) {
                block(eventName, totalPrice)
                totalPrice = 0.0
            }
            // This write runs for every threshold and stores either the new sum or the reset 0.
            impressionRecord.put(eventName, totalPrice)
        }
    }

    fun reportShowAd(
        type: String?,
        channel: String?,
        id: String?,
        adScene: String?,
        price: Double,
        subchannel: String?
    ) {
        val data = JSONObject()
        kotlin.runCatching {
            data.put("type", type)
            data.put("channel", channel)
            data.put("id", id)
            data.put("tf_adId", id)
            data.put("sdk_ad_scene", adScene)
            data.put("p", price)

            data.put("sdk_ad_type", type)
            data.put("sdk_ad_source", channel)
            data.put("sdk_ad_price", price)
            data.put("sdk_ad_subchannel", subchannel)

        }
        AnalyticsControl.sendThinkingDataEvent("tf_showAd", data.toString())
    }

    fun reportEcpm(price: Double) {
        // Thresholds here are compared with the undivided price. A name is sent only while
        // ecpmRecord lacks it, and the stored value is the price that first reached it.
        val ecpmEvents = SdkConfig.adEcpmThresholds()
        val ecpmRecord = SDKData.adEcpmRecord
        for (ecpm in ecpmEvents) {
            if (price < ecpm) {
                continue
            }
            val name = "sdk_ads_ecpm_${ecpm.formatEventKey()}".replace(".", "_")
            if (!ecpmRecord.has(name)) {
                AnalyticsControl.sendFirebaseEvent(name, null)
                AnalyticsControl.sendAdjustEventWithName(name)
                ecpmRecord.put(name, price)
            }
        }
    }

    /**
     * Matches the block signature of reportImpressionAd and sends the accumulated total as Adjust
     * revenue in USD.
     */
    private fun sendAdjustRevenue(eventName: String, price: Double) {
        SDKBridge.sendAdjustRevenueEvent(eventName, price, "USD")
    }

    /**
     * Sends both a Facebook purchase event and a named Facebook event carrying the same value in
     * USD.
     */
    private fun reportFacebookPurchase(eventName: String, price: Double) {
        val bundle = Bundle()
        bundle.putDouble("value", price)
        bundle.putString("currency", "USD")
        SDKBridge.sendFacebookPurchaseEventWithName(eventName, price, "USD")
        SDKBridge.sendFacebookEvent(eventName, price, bundle)
    }

    /**
     * Sends the accumulated total to Firebase as a value with currency USD under the threshold
     * event name.
     */
    private fun reportFirebaseEvent(eventName: String, price: Double) {
        val bundle = Bundle()
        bundle.putDouble("value", price)
        bundle.putString("currency", "USD")
        AnalyticsControl.sendFirebaseEvent(eventName, bundle)
    }

}
