/*
 * Models one store item, built either from a config JSON object or from explicit fields. The same
 * keys are written back by toJson, so the two round-trip. The consumable code decides whether the
 * item is a subscription and which Billing product type is queried. Price helpers prefer the
 * localized price and currency from Play ProductDetails. When details or a price are missing they
 * fall back to priceUsd and "USD", and getBaseJson bundles these values for reporting.
 */
package com.framework.pay.internal

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

class Product {

    var name = ""
        private set
    var shopItemId = ""
        private set
    var productId = ""
        private set
    var consumable = ""
        private set
    var priceUsd: Double = 0.0
        private set

    var scene: String = "unknown"

    constructor(json: JSONObject?) {
        setJSONMessage(json)
    }

    constructor(name: String?, shopItemId: String?, productId: String?, consumable: String?, priceUsd: Double?) {
        this.name = name ?: ""
        this.shopItemId = shopItemId ?: ""
        this.productId = productId ?: ""
        this.consumable = consumable ?: ""
        this.priceUsd = priceUsd ?: 0.0
    }

    companion object {
        /**
         * Codes stored in consumable; any other value is handled as non-consumable and in-app.
         */
        const val TYPE_PRODUCT_CONSUMABLE = "0"
        const val TYPE_PRODUCT_NO_CONSUMABLE = "1"
        const val TYPE_PRODUCT_SUB = "2"
        private const val COEFFICIENT = 1e6f
    }

    /**
     * True for every code except "0", so non-consumables, subscriptions and unknown codes all
     * count.
     */
    internal val isNeedHold: Boolean
        get() = TYPE_PRODUCT_CONSUMABLE != consumable

    internal val isSubProduct: Boolean
        get() = TYPE_PRODUCT_SUB == consumable

    internal fun productType(): String {
        return if (isSubProduct) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
    }

    internal fun getBaseJson(skuDetails: ProductDetails?): JSONObject {
        val json = JSONObject()
        // put can throw for a non-finite number, such as a NaN price; the catch keeps whatever
        // keys were already written.
        try {
            json.put("sdk_product_id", productId)
            json.put("sdk_purchase_scene", scene)
            json.put("sdk_purchase_type", isSubProduct.toString())
            json.put("sdk_product_price", getLocalPrice(skuDetails))
            json.put("sdk_currency_code", getLocalPriceCode(skuDetails))
            json.put("sdk_product_price_usd", BigDecimal(priceUsd).toFloat())
        } catch (e: Throwable) {
            // 出错时返回已写入的部分
        }
        return json
    }

    /**
     * 获取本地价格
     * 没有details信息或取不到价格时使用 priceUsd
     */
    internal fun getLocalPrice(skuDetail: ProductDetails?): Float {
        return if (skuDetail == null) priceUsd.toFloat()
        else {
            val micros = when(skuDetail.productType) {
                // For subscriptions, only the base plan (no offerId) is read, taking its first
                // pricing phase, so promotional offers never set the price.
                BillingClient.ProductType.SUBS -> skuDetail.subscriptionOfferDetails?.firstOrNull { it.offerId.isNullOrEmpty() }?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros
                BillingClient.ProductType.INAPP -> skuDetail.oneTimePurchaseOfferDetails?.priceAmountMicros
                else -> null
            }
            // Micros are divided by one million, e.g. 4990000 becomes 4.99f; a missing value falls
            // back to priceUsd.
            micros?.let { it / COEFFICIENT } ?: priceUsd.toFloat()
        }
    }

    /**
     * 获取本地货币代码, 标准 ISO 4217 代码
     */
    internal fun getLocalPriceCode(skuDetail: ProductDetails?): String {
        val code = if (skuDetail == null) null
        else {
            when(skuDetail.productType) {
                BillingClient.ProductType.SUBS -> skuDetail.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
                BillingClient.ProductType.INAPP -> skuDetail.oneTimePurchaseOfferDetails?.priceCurrencyCode
                else -> null
            }
        }
        // Null or empty codes become "USD", matching the priceUsd fallback in getLocalPrice.
        return if (!code.isNullOrEmpty()) code else "USD"
    }

    fun setJSONMessage(json: JSONObject?) {
        if (json == null) return
        // Missing keys keep defaults; "payId" maps to productId and "price" to priceUsd.
        name = json.optString("name", "")
        productId = json.optString("payId", "")
        consumable = json.optString("consumable", "")
        shopItemId = json.optString("shopItemId", "")
        priceUsd = json.optDouble("price", 0.0)
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("payId", productId)
            put("consumable", consumable)
            put("shopItemId", shopItemId)
            put("price", priceUsd)
        }
    }
}
