package com.plugin.analytics

import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.appevents.AppEventsLogger
import com.plugins.lib.base.kotlin.AppUtil
import java.math.BigDecimal
import java.util.Currency

/**
 * Adjust's and Facebook's calls with values, for the ad and pay SDKs.
 */
object SDKBridge {
    /** The install's Adjust device id, on the main thread; "" while Adjust has none. */
    fun getAdjustAdId(callback: (String) -> Unit) {
        Adjust.getAdid { adid -> callback(adid ?: "") }
    }

    fun sendFacebookEvent(eventName: String, valueToSum: Double, bundle: Bundle?) =
        AppEventsLogger.newLogger(AppUtil.context).logEvent(eventName, valueToSum, bundle)

    /** A Facebook purchase that carries the event's name. */
    fun sendFacebookPurchaseEventWithName(eventName: String, price: Double, currency: String) {
        val params = Bundle()
        params.putString("event_name", eventName)
        AppEventsLogger.newLogger(AppUtil.context)
            .logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params)
    }

    fun sendAdjustRevenueEvent(eventName: String, price: Double, currency: String) {
        val event = AdjustEvent(eventName)
        event.setRevenue(price, currency)
        Adjust.trackEvent(event)
    }
}
