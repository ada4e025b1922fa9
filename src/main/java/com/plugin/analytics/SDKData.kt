package com.plugin.analytics

import android.content.Context
import android.content.SharedPreferences
import com.plugins.lib.base.kotlin.AppUtil
import org.json.JSONObject

/**
 * The SDK's values kept for this install, in SharedPreferences. Each read is from storage, each
 * write goes to it; the JSON records save themselves whenever a caller puts a value into them.
 */
object SDKData {
    private val prefs: SharedPreferences
        get() = AppUtil.context.getSharedPreferences("sdk_data", Context.MODE_PRIVATE)

    private fun string(key: String) = prefs.getString(key, "") ?: ""
    private fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
    private fun double(key: String) = prefs.getString(key, null)?.toDouble() ?: 0.0
    private fun putDouble(key: String, value: Double) = putString(key, value.toString())

    /** A JSON object stored under key: loaded on creation, saved on each put. */
    private class StoredJson(private val key: String) : JSONObject() {
        init {
            val saved = JSONObject(prefs.getString(key, null) ?: "{}")
            for (name in saved.keys()) super.put(name, saved.get(name))
        }

        override fun put(name: String, value: Boolean): JSONObject = super.put(name, value).also { save() }
        override fun put(name: String, value: Double): JSONObject = super.put(name, value).also { save() }
        private fun save() = putString(key, toString())
    }

    var userId: String
        get() = string("user_id")
        set(value) = putString("user_id", value)

    fun readOrderConfig() = string("order_config")
    fun saveOrderConfig(config: String) = putString("order_config", config)

    fun readPayingCache() = string("paying_cache")
    fun savePayingCache(cache: String) = putString("paying_cache", cache)

    fun readShopServeConfig() = string("shop_server_config")
    fun saveShopServeConfig(config: String) = putString("shop_server_config", config)

    val purchaseCount: Int
        get() = prefs.getInt("purchase_count", 0)

    @Synchronized
    fun addAndGetPurchaseCount(count: Int): Int =
        (purchaseCount + count).also { prefs.edit().putInt("purchase_count", it).apply() }

    @Synchronized
    fun addAndGetPurchaseSum(price: Double): Double =
        (double("purchase_sum") + price).also { putDouble("purchase_sum", it) }

    /** True until the first purchase tracking of the install. */
    var firstPurchaseTracking: Boolean
        get() = prefs.getBoolean("first_purchase_tracking", true)
        set(value) = prefs.edit().putBoolean("first_purchase_tracking", value).apply()

    val firebaseImpressionRecord: JSONObject get() = StoredJson("firebase_impression_record")
    val facebookImpressionRecord: JSONObject get() = StoredJson("facebook_impression_record")
    val adjustImpressionRecord: JSONObject get() = StoredJson("adjust_impression_record")
    val adLtvRecord: JSONObject get() = StoredJson("ad_ltv_record")
    val adEcpmRecord: JSONObject get() = StoredJson("ad_ecpm_record")

    @Synchronized
    fun addAndGetADLtvTotalPrice(price: Double): Double =
        (double("ad_ltv_total_price") + price).also { putDouble("ad_ltv_total_price", it) }

    var firebaseImpressionPriceRecord: Double
        get() = double("firebase_impression_price_record")
        set(value) = putDouble("firebase_impression_price_record", value)

    /** Counts of rewarded videos and interstitials shown, for the UA events. */
    @Synchronized
    fun addAndGetAdCount(kind: String): Int {
        val count = prefs.getInt("ad_count_$kind", 0) + 1
        prefs.edit().putInt("ad_count_$kind", count).apply()
        return count
    }

    /** Ad revenue of the install for the UA events. */
    @Synchronized
    fun addAndGetUaLtv(price: Double): Double =
        (double("ua_ltv") + price).also { putDouble("ua_ltv", it) }
}
