package com.plugin.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.OnAttributionChangedListener
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.plugins.lib.base.NetWorkHelper
import com.plugins.lib.base.NetWorkListener
import com.plugins.lib.base.OnCallBackDelegate
import com.plugins.lib.base.OnCallBackListener
import com.plugins.lib.base.kotlin.AppUtil
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency

/**
 * The analytics services (ThinkingData, Firebase, Facebook, Adjust) and the backend's const
 * config, tag message and deep link. [init] runs once at start.
 */
object AnalyticsControl {
    private const val TAG = "AnalyticsControl"

    @Volatile
    private var deepLink = ""

    @JvmStatic
    fun init(context: Context) {
        AppUtil.init(context)
        TDAnalytics.init(AppUtil.context, AppUtil.getMetaString("td_app_id"), AppUtil.getMetaString("td_server_url"))
    }

    private fun firebase() = FirebaseAnalytics.getInstance(AppUtil.context)
    private fun facebook() = AppEventsLogger.newLogger(AppUtil.context)

    /** Starts Adjust, which tells the listener the install's attribution once it has it. */
    @JvmStatic
    fun setAdjustCallBack(listener: OnAttributionChangedListener) {
        val config = AdjustConfig(AppUtil.context, AppUtil.getMetaString("adjust_app_token"), AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setOnAttributionChangedListener(listener)
        Adjust.initSdk(config)
    }

    // ThinkingData

    /** The label is the event's JSON properties; a label that is no JSON object sends none. */
    @JvmStatic
    fun sendThinkingDataEvent(eventId: String, eventLabel: String?) {
        TDAnalytics.track(eventId, runCatching { JSONObject(eventLabel!!) }.getOrNull())
    }

    /** Public properties, merged into each later event; text that is no JSON object sets none. */
    @JvmStatic
    fun setTDPublicEventProperties(props: String) {
        try {
            TDAnalytics.setSuperProperties(JSONObject(props))
        } catch (e: Exception) {
            Log.w(TAG, "setTDPublicEventProperties: $props", e)
        }
    }

    @JvmStatic
    fun clearTDPublicEventProperty(key: String) = TDAnalytics.unsetSuperProperty(key)

    @JvmStatic
    fun clearTDPublicEventProperties() = TDAnalytics.clearSuperProperties()

    @JvmStatic
    fun setUserProperties(properties: JSONObject) = TDAnalytics.userSet(properties)

    @JvmStatic
    fun setOnceProperties(properties: JSONObject) = TDAnalytics.userSetOnce(properties)

    @JvmStatic
    fun setAddedProperty(key: String, value: Int) = TDAnalytics.userAdd(JSONObject().put(key, value))

    /** The account the player logged in with, kept for this install. */
    @JvmStatic
    fun setUserId(userId: String?) {
        SDKData.userId = userId ?: ""
        TDAnalytics.login(userId)
    }

    @JvmStatic
    fun getUserId(): String = SDKData.userId

    @JvmStatic
    fun getUserDistinctId(): String = TDAnalytics.getDistinctId()

    @JvmStatic
    fun getTDPresetProperty(): String = TDAnalytics.getPresetProperties().toEventPresetProperties().toString()

    @JvmStatic
    fun sendAdSenseShow(channel: String?) =
        sendThinkingDataEvent("ad_sense_show", JSONObject().put("channel", channel).toString())

    @JvmStatic
    fun sendAdSenseButtonShow(buttonId: String?, channel: String?) = sendThinkingDataEvent(
        "ad_sense_button_show", JSONObject().put("button_id", buttonId).put("channel", channel).toString()
    )

    @JvmStatic
    fun sendAdSenseButtonClick(buttonId: String?, channel: String?) = sendThinkingDataEvent(
        "ad_sense_button_click", JSONObject().put("button_id", buttonId).put("channel", channel).toString()
    )

    @JvmStatic
    fun sendAdSenseShowAd(adName: String?, eCPM: String?) = sendThinkingDataEvent(
        "ad_sense_show_ad", JSONObject().put("ad_name", adName).put("ecpm", eCPM).toString()
    )

    @JvmStatic
    fun sendAdSenseRewarded(adName: String?, eCPM: String?) = sendThinkingDataEvent(
        "ad_sense_rewarded", JSONObject().put("ad_name", adName).put("ecpm", eCPM).toString()
    )

    // Firebase, Facebook, Adjust

    @JvmStatic
    fun sendFirebaseEvent(eventId: String, bundle: Bundle?) = firebase().logEvent(eventId, bundle)

    /** One of Firebase's own events, such as ad_impression. */
    @JvmStatic
    fun sendFirebaseStandardEvent(eventId: String, bundle: Bundle?) = firebase().logEvent(eventId, bundle)

    @JvmStatic
    fun setFirebaseUserProperty(name: String, value: String?) = firebase().setUserProperty(name, value)

    @JvmStatic
    fun sendFacebookEvent(eventId: String, bundle: Bundle?) = facebook().logEvent(eventId, bundle)

    /** Adjust's events are named by their token. */
    @JvmStatic
    fun sendAdjustEventWithName(eventName: String) = Adjust.trackEvent(AdjustEvent(eventName))

    /** A purchase: Facebook's purchase and Firebase's purchase event, with the channel. */
    @JvmStatic
    fun sendPurchaseEvent(price: Double, currency: String, channel: String?) {
        val params = Bundle()
        params.putString("channel", channel)
        facebook().logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency), params)
        val bundle = Bundle()
        bundle.putDouble("value", price)
        bundle.putString("currency", currency)
        bundle.putString("channel", channel)
        sendFirebaseStandardEvent("purchase", bundle)
    }

    // Backend

    private fun post(urlKey: String, callbackOnMainThread: Boolean, body: JSONObject, listener: NetWorkListener) =
        NetWorkHelper.makeHttpPostRequest(
            NetWorkHelper.logUrl(AppUtil.getMetaString(urlKey)), callbackOnMainThread, body, listener
        )

    private fun installJson() = JSONObject()
        .put("distinctId", getUserDistinctId())
        .put("accountId", getUserId())
        .put("version", AppUtil.getAppVersionName())

    /** The listener gets the backend's const config, or the error when the request fails. */
    @JvmStatic
    fun requestConstConfig(isTest: Boolean, callBack: String?, listener: OnCallBackListener) {
        post(
            if (isTest) "url_const_config_debug" else "url_const_config", false,
            installJson().put("callback", callBack),
            object : NetWorkListener {
                override fun onRequestSuccess(data: String) = listener.onCallBack(data)
                override fun onRequestFailed(code: Int, msg: String?) = listener.onCallBack(msg)
            })
    }

    @JvmStatic
    fun requestTagMessage(isLanding: Boolean, delegate: OnCallBackDelegate) {
        post("url_tag_message", true, installJson().put("isLanding", isLanding), object : NetWorkListener {
            override fun onRequestSuccess(data: String) = delegate.onSuccess(data)
            override fun onRequestFailed(code: Int, msg: String?) = delegate.onFailure(code, msg)
        })
    }

    /**
     * Fetches the install's deep link (the "deeplink" of the backend's answer); the listener gets
     * it, or the error when the request fails, in which case the deep link stays as it was.
     */
    @JvmStatic
    fun requestDeepLink(listener: OnCallBackListener) {
        post("url_deep_link", true, installJson(), object : NetWorkListener {
            override fun onRequestSuccess(data: String) {
                deepLink = JSONObject(data).optString("deeplink")
                listener.onCallBack(deepLink)
            }

            override fun onRequestFailed(code: Int, msg: String?) = listener.onCallBack(msg)
        })
    }

    /** The last deep link fetched; "" before any. */
    @JvmStatic
    fun getDeepLink(): String = deepLink
}
