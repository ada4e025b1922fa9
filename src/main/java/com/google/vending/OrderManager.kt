/*
 * Keeps a persisted record of purchases keyed by purchaseTime and reports purchased orders to an
 * order server. On construction it reloads the saved records through SDKData and immediately
 * uploads those marked purchased but not yet uploaded. New purchase data enters through
 * checkPurchased or addOrder; markPurchased flips a record to purchased, saves it and uploads it;
 * and a successful upload marks the records uploaded and saves again. markUploaded, markPurchased,
 * addOrder and saveOrders lock on the orders map itself.
 */
package com.google.vending

import com.framework.pay.GooglePay
import com.plugin.analytics.AnalyticsControl
import com.plugin.analytics.SDKBridge
import com.plugin.analytics.SDKData
import com.plugins.lib.base.NetWorkHelper
import com.plugins.lib.base.NetWorkListener
import com.plugins.lib.base.kotlin.AppUtil
import com.plugins.lib.base.kotlin.toJsonArray
import org.json.JSONArray
import org.json.JSONObject

/**
 * 订单管理
 */
internal class OrderManager {

    companion object {
        /**
         * 向服务器报告订单
         *
         * @param manager  上报成功后用于把订单标记为已上传
         * @param orders   要上报的订单
         */
        private fun postOrders(
            orders: List<PurchaseRecord>,
            manager: OrderManager,
            adId: String
        ) {
            // 上传
            val body = JSONObject()
            // All fields share one try, so a failing put leaves the later fields out, but the
            // request is still sent with whatever was already added.
            try {
                body.put("orders", JSONArray(orders.map { it.toJson() }))
                // ta
                body.put("taDistinctId", AnalyticsControl.getUserDistinctId())
                // ajUserId is included only when SDKBridge.getAdjustAdId handed back a non-empty
                // string.
                if (adId.isNotEmpty()) {
                    body.put("ajUserId", adId)
                }
                val accountId = AnalyticsControl.getUserId()
                if (!accountId.isNullOrEmpty()) {
                    body.put("accountId", accountId)
                }
            } catch (ignore: Throwable) {
            }

            // The debug URL key is used when GooglePay.instance.isCnServer() is set, otherwise the production
            // one.
            val url =
                AppUtil.getMetaString(if (GooglePay.instance.isCnServer()) "url_order_debug" else "url_order")

            // On failure nothing is marked, so those records keep needsUpload and stay pending for
            // a later uploadOrders call, such as the one made in init.
            NetWorkHelper.makeHttpPostRequest(
                NetWorkHelper.logUrl(url),
                false,
                body,
                object : NetWorkListener {
                    override fun onRequestFailed(code: Int, msg: String?) {
                        PurchaseTracker.log("upload order:failed:code=$code,msg=$msg")
                        GooglePay.listenerManager.onOrderUploadedFailed()
                    }

                    override fun onRequestSuccess(data: String) {
                        // 上传成功
                        PurchaseTracker.log("upload order:success")
                        // Records are marked and saved before listeners hear onOrderUploaded.
                        onOrdersUploaded(manager, orders)
                        GooglePay.listenerManager.onOrderUploaded()
                    }
                }
            )
        }

        private fun onOrdersUploaded(
            manager: OrderManager,
            orders: List<PurchaseRecord>
        ) {
            manager.markUploaded(orders)
        }

    }

    /**
     * Keys are the purchaseTime strings from the purchase JSON; two purchases with the same
     * purchaseTime share one entry, and addOrder keeps the first.
     */
    private val orders =
        mutableMapOf<String, PurchaseRecord>() // 以 purchaseTime 为键

    /**
     * Load errors are swallowed: a null array entry throws on !! and stops loading at that point,
     * keeping only the records read before it, and unreadable config leaves the map empty.
     */
    init {
        try {
            // 读配置
            val orderList: JSONArray =
                SDKData.readOrderConfig().toJsonArray()
            for (i in 0 until orderList.length()) {
                val order = orderList.optJSONObject(i)!!
                val record = PurchaseRecord(order)
                orders[record.purchaseTime] = record
            }
        } catch (ignore: Throwable) {
        }
        // 上传已购买但尚未上传的订单
        val pendingOrder = orders.values.filter { it.needsUpload }
        uploadOrders(pendingOrder)
    }

    /**
     * Writes every record with its current status and uploaded flags over the stored config;
     * failures are ignored, so the in-memory map can be ahead of storage.
     */
    private fun saveOrders() = synchronized(orders) {
        try {
            val map = JSONArray(orders.values.map { it.toJson() })
            SDKData.saveOrderConfig(map.toString())
        } catch (ignore: Throwable) {
        }
    }

    // 按 purchaseTime 查询订单
    fun getOrder(purchaseTime: Long): PurchaseRecord? {
        // Converts to a decimal string because keys are strings, e.g. 12345 finds the key "12345".
        return orders[purchaseTime.toString()]
    }

    /**
     * The post happens only after SDKBridge.getAdjustAdId calls back, with the id it supplies.
     */
    fun uploadOrders(orders: List<PurchaseRecord>) {
        if (orders.isEmpty()) return
        SDKBridge.getAdjustAdId {
            postOrders(orders, this, it)
        }
    }

    /**
     * Looks each record up again by purchaseTime rather than using the passed objects, so only
     * entries still in the map are flagged, then saves once for the whole batch.
     */
    private fun markUploaded(uploadedOrders: List<PurchaseRecord>) = synchronized(orders) {
        val purchaseTimes = uploadedOrders.map { it.purchaseTime }
        for (purchaseTime in purchaseTimes) {
            orders[purchaseTime]?.markUploaded()
        }
        saveOrders()
    }

    fun containsOrder(purchaseTime: String): Boolean = orders.containsKey(purchaseTime)

    /**
     * An unknown purchaseTime or an already purchased record returns without saving or uploading,
     * so a second call for the same order does not upload it again from here.
     */
    fun markPurchased(purchaseTime: String) {
        synchronized(this.orders) {
            val order = orders[purchaseTime] ?: return
            if (order.isPurchased) {
                return
            }
            order.markPurchased()
            saveOrders()
            uploadOrders(listOf(order))
        }
    }

    /**
     * Linear search comparing the stored purchaseToken; the flag set on json survives later saves
     * because toJson returns that same object.
     */
    fun acknowledgeByToken(purchaseToken: String) {
        val order = orders.values.firstOrNull { order ->
            order.toJson().optString("purchaseToken") == purchaseToken
        } ?: return
        order.json.put("acknowledged", true)
        saveOrders()
    }

    /**
     * Returns true only for a known record with status 1; unknown purchase data is stored as a
     * new, unpurchased record and returns false, and unparsable data returns false.
     */
    fun checkPurchased(purchaseData: String): Boolean {
        try {
            val purchaseTime = JSONObject(purchaseData).optString("purchaseTime")
            val order = orders[purchaseTime]
            if (order != null) {
                return order.status == 1
            } else {
                addOrder(purchaseData)
                return false
            }

        } catch (ignore: Throwable) {
            return false
        }
    }

    /**
     * Returns the new record, or null when its purchaseTime is already present or the data is not
     * valid JSON; it does not save, so the record reaches storage only with a later saveOrders.
     */
    fun addOrder(purchaseData: String) = synchronized(orders) {
        try {
            val order = PurchaseRecord(JSONObject(purchaseData))
            if (orders.containsKey(order.purchaseTime)) {
                return@synchronized null
            }
            orders[order.purchaseTime] = order
            return@synchronized order
        } catch (ignore: Throwable) {
            return@synchronized null
        }
    }
}
