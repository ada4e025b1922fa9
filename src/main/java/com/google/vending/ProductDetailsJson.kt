/*
 * Holds Kotlin extension helpers that turn Play Billing objects into JSON or error values for the
 * pay layer. withDeveloperPayload adds product, group and pricing data from ShopManager to a
 * purchase's JSON. toDetailsJson flattens ProductDetails into price fields, keyed differently for
 * in-app and subscription items. toErrorInfo maps a BillingResult to a BillingError with a
 * readable message. toOrderId shortens id strings. The JSON helpers catch failures and return a
 * fallback instead of throwing.
 */
package com.google.vending

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.framework.pay.internal.Product
import com.plugins.lib.base.kotlin.AppUtil
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

internal fun Purchase.withDeveloperPayload(product: Product?, productManager: ShopManager): String {
    // Without a Product there is nothing to add, so the untouched Play JSON is returned.
    product ?: return originalJson
    return runCatching {
        val json = JSONObject(originalJson)

        val productDetail = productManager.getProductDetails(product.productId)
        // Falls back to 0 when the purchase JSON lacks purchaseTime.
        val time = json.optLong("purchaseTime")
        val devPayload = JSONObject().apply {
            put("shopItemId", product.shopItemId)
            put("name", product.name)
            put("consumable", product.consumable)
            put("group", productManager.group)
            put("time", time)
            put("itemRevenue", BigDecimal(product.priceUsd).toFloat())
            put("itemPrice", product.getLocalPrice(productDetail).toDouble())
            put("productId", product.productId)
            put("currency", product.getLocalPriceCode(productDetail))
            // Ties the payload to the app version that made the purchase.
            put("version", AppUtil.getAppVersionName())
        }
        with(json) {
            // Stored as a JSON string, not a nested object, so readers must parse it a second
            // time.
            put("developerPayload", devPayload.toString())
            put("signature", signature)
        }
        json.toString()
    }.getOrNull() ?: originalJson
}

internal fun ProductDetails.toDetailsJson(): JSONObject {
    return runCatching {
        JSONObject().apply {
            put("productId", productId)
            put("type", productType)
            put("title", title)
            put("name", name)
            put("description", description)

            // Product types other than INAPP and SUBS get only the descriptive fields.
            if (productType == BillingClient.ProductType.INAPP) {
                oneTimePurchaseOfferDetails?.also { offer ->
                    put("price", offer.formattedPrice)
                    put("price_amount_micros", offer.priceAmountMicros)
                    put("price_currency_code", offer.priceCurrencyCode)
                }
            } else if (productType == BillingClient.ProductType.SUBS) {
                val offerPriceList = JSONArray()
                subscriptionOfferDetails?.forEach { offer ->
                    if (!offer.offerId.isNullOrEmpty()) {
                        // first() throws on an empty phase list; runCatching then turns the whole
                        // result into an empty object.
                        val pricingPhase = offer.pricingPhases.pricingPhaseList.first()
                        offerPriceList.put(JSONObject().apply {
                            put("price", pricingPhase.formattedPrice)
                            put("price_amount_micros", pricingPhase.priceAmountMicros)
                            put("price_currency_code", pricingPhase.priceCurrencyCode)
                        })
                    } else {
                        val pricingPhase = offer.pricingPhases.pricingPhaseList.first()
                        // With several base plans, each one overwrites these keys, so the last one
                        // listed wins.
                        put("price", pricingPhase.formattedPrice)
                        put("price_amount_micros", pricingPhase.priceAmountMicros)
                        put("price_currency_code", pricingPhase.priceCurrencyCode)
                    }
                }
                // Always written for subscriptions, as an empty array when there are no offers
                // with an id.
                put("offer_price_list", offerPriceList)
            }
        }
    }.getOrNull() ?: JSONObject()
}

internal fun BillingResult.toErrorInfo(): BillingError {
    // The numeric response code is kept unchanged; only the seven listed codes get a specific
    // message.
    return BillingError(responseCode, when (responseCode) {
        BillingClient.BillingResponseCode.USER_CANCELED -> "User pressed back or canceled a dialog"
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "Network connection is down"
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing API version is not supported for the type requested"
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Requested product is not available for purchase"
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest"
        BillingClient.BillingResponseCode.ERROR -> "Fatal error during the API action"
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Failure to purchase since item is already owned"
        else -> "unknown error"
    })
}

fun String.toOrderId(): String {
    // Strips every hyphen, then keeps at most 32 characters, e.g. "ab-cd" gives "abcd" and a
    // 36-character id with four hyphens gives exactly 32.
    var s = this.replace("-", "")
    if (s.length > 32) {
        s = s.substring(0, 32)
    }
    return s
}
