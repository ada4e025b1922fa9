/*
 * Sends purchase analytics events through AnalyticsControl and writes logs under the PAY tag. The
 * submit and success events start from product.getBaseJson with the ShopManager's details, then
 * add the count, group and shop item id; the success event also increments the stored purchase
 * count and sum and pushes both as user properties. The active event is sent once per process,
 * with an extra activeOnce event while the stored SDKData.firstPurchaseTracking flag is still set.
 */
package com.google.vending

import com.android.billingclient.api.Purchase
import com.framework.pay.internal.Product
import com.plugin.analytics.AnalyticsControl
import com.plugin.analytics.SDKData
import com.plugins.lib.base.SDKInfo
import com.plugins.lib.base.Tools
import org.json.JSONObject

/**
 * purchase行为跟踪
 */
internal abstract class PurchaseTracker {
    companion object {

        /**
         * Lives in the companion object, so it resets only when the process restarts.
         */
        private var activeReported = false

        fun log(message: Any?) {
            SDKInfo.d(listOf("PAY"), message)
        }

        fun trackPurchaseSubmit(shopItemId: String, product: Product, manager: ShopManager) {
            val thinkingValue = product.getBaseJson(manager.getProductDetails(product.productId))
            try {
                // Reads the stored count without incrementing it, so a submit event reports the
                // purchases completed so far.
                thinkingValue.put("sdk_purchase_count", SDKData.purchaseCount)
                thinkingValue.put("sdk_group", manager.group)
                thinkingValue.put("sdk_shopitem_id", shopItemId)
            } catch (ignore: Throwable) {
            }

            AnalyticsControl.sendThinkingDataEvent(
                "sdk_purchase_submit",
                thinkingValue.toString()
            )
        }

        fun trackPurchaseActive(groupName: String) {
            // 每个进程只上报一次
            if (activeReported) return
            activeReported = true
            val eventValue = JSONObject()
            try {
                eventValue.put("sdk_group", groupName)
            } catch (ignore: Throwable) {
            }

            val jsonString = eventValue.toString()
            AnalyticsControl.sendThinkingDataEvent(
                "sdk_purchase_active",
                jsonString
            )

            // The stored flag is cleared before sending, so activeOnce goes out at most once
            // across launches while that stored value persists.
            if (SDKData.firstPurchaseTracking) {
                SDKData.firstPurchaseTracking = false
                AnalyticsControl.sendThinkingDataEvent(
                    "sdk_purchase_activeOnce",
                    jsonString
                )
            }
        }

        fun trackPurchaseSuccess(
            product: Product?,
            manager: ShopManager,
            purchase: Purchase
        ) {
            // An unknown product skips everything, including the counter updates.
            if (product == null) return
            // Counters are updated before the event is built, so the count includes this purchase,
            // e.g. a stored 2 is reported as 3.
            val count = SDKData.addAndGetPurchaseCount(1)
            val total = SDKData.addAndGetPurchaseSum(product.priceUsd)
            val thinkingValue = product.getBaseJson(manager.getProductDetails(product.productId))

            try {
                thinkingValue.put("sdk_purchase_count", count)
                thinkingValue.put("sdk_group", manager.group)
                thinkingValue.put("sdk_order_id", purchase.orderId)
                thinkingValue.put("sdk_shopitem_id", product.shopItemId)
            } catch (ignore: Throwable) {
            }

            AnalyticsControl.sendThinkingDataEvent(
                "sdk_purchase_success",
                thinkingValue.toString()
            )

            val userProperties = JSONObject()
            // This put sits outside any try, so a failure here propagates to the caller after the
            // success event was already sent.
            userProperties.put(
                "sdk_purchase_sum",
                Tools.double2float(total)
            )

            userProperties.put("sdk_purchase_count", count)
            AnalyticsControl.setUserProperties(userProperties)
        }
    }
}
