/*
 * Holds the settings JSON object and reads typed values from it on each call, with defaults for
 * absent keys. load replaces the whole object, null giving an empty one, so values read before
 * load are the defaults.
 */
package com.facebook.internal

import org.json.JSONObject

/** The settings of the ad configuration ("settings" in assets/ad_config.json). */
object SdkConfig {
    private var values = JSONObject()

    fun load(settings: JSONObject?) {
        values = settings ?: JSONObject()
    }

    private fun doubles(key: String): Array<Double> {
        val array = values.optJSONArray(key)
        // A missing key or a value that is not an array gives an empty array; the !! runs only
        // when the length is above zero, so array is set then.
        return Array(array?.length() ?: 0) { array!!.getDouble(it) }
    }

    fun firebaseImpressionThresholds() = doubles("firebaseImpressionThresholds")

    fun facebookImpressionThresholds() = doubles("facebookImpressionThresholds")

    fun adjustImpressionThresholds() = doubles("adjustImpressionThresholds")

    fun adLtvThresholds() = doubles("adLtvThresholds")

    fun adEcpmThresholds() = doubles("adEcpmThresholds")

    fun firebaseImpressionPriceLimit() = values.optDouble("firebaseImpressionPriceLimit", 0.01)

    fun testDeviceId(): String = values.optString("testDeviceId")

    fun bidMachineId(): String = values.optString("bidMachineId")

    fun bidMachineTimeout() = values.optLong("bidMachineTimeout", 10_000L)

    fun bidMachinePriceOffset() = values.optDouble("bidMachinePriceOffset", 0.0)

    fun unifiedId(): String = values.optString("unifiedId")
}
