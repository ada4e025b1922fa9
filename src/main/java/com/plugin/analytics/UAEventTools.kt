package com.plugin.analytics

import android.os.Bundle

/**
 * User-acquisition events: each goes to Firebase and Facebook with its values.
 */
object UAEventTools {
    private fun send(eventName: String, bundle: Bundle = Bundle()) {
        AnalyticsControl.sendFirebaseEvent(eventName, bundle)
        AnalyticsControl.sendFacebookEvent(eventName, bundle)
    }

    private fun send(eventName: String, key: String, value: String?) =
        send(eventName, Bundle().apply { putString(key, value) })

    @JvmStatic
    fun levelCompleted(level: String?) = send("level_completed", "level", level)

    @JvmStatic
    fun useItem(itemName: String?) = send("use_item", "item_name", itemName)

    @JvmStatic
    fun revived() = send("revived")

    @JvmStatic
    fun taskCompleted(taskName: String?) = send("task_completed", "task_name", taskName)

    @JvmStatic
    fun customEvent(eventName: String, eventValue: Int) = send(eventName, Bundle().apply { putInt("value", eventValue) })

    /** A rewarded video was watched: the install's count so far. */
    fun wrv() = send("wrv", Bundle().apply { putInt("count", SDKData.addAndGetAdCount("rewarded_video")) })

    /** An interstitial was watched: the install's count so far. */
    fun wint() = send("wint", Bundle().apply { putInt("count", SDKData.addAndGetAdCount("interstitial")) })

    /** Ad revenue of one impression (USD): the install's total becomes Firebase's user property ad_ltv. */
    fun addLTV(price: Double) =
        AnalyticsControl.setFirebaseUserProperty("ad_ltv", SDKData.addAndGetUaLtv(price).toString())
}
