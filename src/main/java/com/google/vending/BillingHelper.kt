package com.google.vending

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.framework.pay.GooglePay
import com.framework.pay.internal.Product
import org.json.JSONArray
import org.json.JSONObject

/**
 * Google Play billing behind GooglePay: product details, purchases and their orders. Requests
 * wait for the billing connection; results go to GooglePay's listener.
 */
class BillingHelper {
    internal val shopManager = ShopManager()
    internal val orderChecker = OrderManager()
    private val payingCache = PayingCache()
    private val listener get() = GooglePay.listenerManager
    private val pending = mutableListOf<() -> Unit>()
    private var connecting = false
    private val client = BillingClient.newBuilder(GooglePay.instance.getAppContext())
        .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
        .enablePendingPurchases()
        .build()

    init {
        connect()
    }

    private fun connect() = synchronized(pending) {
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                PurchaseTracker.log("billing setup:${result.responseCode}")
                val ready = synchronized(pending) {
                    connecting = false
                    if (result.responseCode != BillingResponseCode.OK) return
                    pending.toList().also { pending.clear() }
                }
                ready.forEach { it() }
            }

            override fun onBillingServiceDisconnected() {
                PurchaseTracker.log("billing disconnected")
            }
        })
    }

    /** Runs block once the client is connected; requests made meanwhile wait, and a lost connection is made again. */
    private fun whenReady(block: () -> Unit) {
        synchronized(pending) {
            if (!client.isReady) {
                pending.add(block)
                if (!connecting) connect()
                return
            }
        }
        block()
    }

    private fun fail(error: BillingError) = listener.onPayFailed(error.code, error.message)

    private fun productOf(productId: String) = payingCache.getProduct(productId) ?: shopManager.findProduct(productId)

    private fun purchaseJson(purchase: Purchase) = purchase.withDeveloperPayload(productOf(purchase.products.first()), shopManager)

    fun requestProductDetails(list: List<Product>, groupIndex: String) {
        shopManager.group = groupIndex
        shopManager.addProducts(list)
        PurchaseTracker.trackPurchaseActive(groupIndex)
        // Play answers one product type a query.
        val byType = list.groupBy { it.productType() }
        var left = byType.size
        if (left == 0) return listener.onRequestProducts(shopManager.listProductDetailsJson())
        for ((type, products) in byType) {
            val params = QueryProductDetailsParams.newBuilder().setProductList(products.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId).setProductType(type).build()
            }).build()
            whenReady {
                client.queryProductDetailsAsync(params) { result, details ->
                    PurchaseTracker.log("product details:$type:${result.responseCode}")
                    shopManager.addProductDetails(details)
                    if (--left == 0) listener.onRequestProducts(shopManager.listProductDetailsJson())
                }
            }
        }
    }

    fun purchaseProduct(activity: Activity, shopItemId: String?, scene: String?) {
        val product = shopManager.getProduct(shopItemId)
            ?: return fail(BillingError(BillingResponseCode.ITEM_UNAVAILABLE, "unknown shopItemId $shopItemId"))
        scene?.let { product.scene = it }
        PurchaseTracker.trackPurchaseSubmit(shopItemId!!, product, shopManager)
        payingCache.addProduct(product)
        whenReady {
            val details = shopManager.getProductDetails(product.productId)
                ?: return@whenReady fail(BillingError(BillingResponseCode.ITEM_UNAVAILABLE, "no details for ${product.productId}"))
            // Subscriptions are sold on their base plan, whose price the events report.
            val offerToken = details.subscriptionOfferDetails?.firstOrNull { it.offerId.isNullOrEmpty() }?.offerToken
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                .apply { offerToken?.let { setOfferToken(it) } }.build()
            val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
            if (result.responseCode != BillingResponseCode.OK) fail(result.toErrorInfo())
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        PurchaseTracker.log("purchases updated:${result.responseCode}")
        when (result.responseCode) {
            BillingResponseCode.OK -> purchases?.forEach { onPurchased(it) }
            BillingResponseCode.USER_CANCELED -> listener.onPayCancel()
            else -> fail(result.toErrorInfo())
        }
    }

    /** A paid purchase is recorded as an order, tracked and uploaded once, then handed to the game. */
    private fun onPurchased(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val data = purchaseJson(purchase)
        if (!orderChecker.checkPurchased(data)) {
            PurchaseTracker.trackPurchaseSuccess(productOf(purchase.products.first()), shopManager, purchase)
            orderChecker.markPurchased(purchase.purchaseTime.toString())
        }
        listener.onPaySuccess(BillingResponseCode.OK, data)
    }

    fun skipGooglePlayDetail(activity: Activity, shopItemId: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$shopItemId&package=${activity.packageName}")))
    }

    /** Owned purchases of both types; the first failed answer is the one reported. */
    private fun queryPurchases(done: (BillingResult, List<Purchase>) -> Unit) = whenReady {
        val params = { type: String -> QueryPurchasesParams.newBuilder().setProductType(type).build() }
        client.queryPurchasesAsync(params(BillingClient.ProductType.INAPP)) { inappResult, inapp ->
            client.queryPurchasesAsync(params(BillingClient.ProductType.SUBS)) { subsResult, subs ->
                done(if (inappResult.responseCode != BillingResponseCode.OK) inappResult else subsResult, inapp + subs)
            }
        }
    }

    fun queryOwnedProducts() = queryPurchases { _, purchases ->
        listener.onQueryOwnedProducts(ArrayList(purchases.map { purchaseJson(it) }))
    }

    fun requestOwnOrders(orderIds: List<String>) = queryPurchases { result, purchases ->
        if (result.responseCode != BillingResponseCode.OK) {
            result.toErrorInfo().let { listener.onRequestOwnProductsFailed(it.code, it.message) }
        } else {
            listener.onRequestOwnProducts(JSONArray(purchases.filter { it.orderId in orderIds }.map { JSONObject(purchaseJson(it)) }).toString())
        }
    }

    /** Consumables are consumed; products held (non-consumables, subscriptions) are acknowledged. */
    fun consumePurchase(purchaseJson: String) {
        val json = JSONObject(purchaseJson)
        val token = json.optString("purchaseToken")
        val product = productOf(json.optString("productId"))
        whenReady {
            if (product?.isNeedHold == true) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { result ->
                    PurchaseTracker.log("acknowledge:${result.responseCode}")
                    if (result.responseCode == BillingResponseCode.OK) orderChecker.acknowledgeByToken(token)
                }
            } else {
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
                    PurchaseTracker.log("consume:${result.responseCode}")
                }
            }
        }
    }

    fun isPurchaseSupported(): Boolean = client.isReady

    fun isSubsSupported(): Boolean =
        client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK
}
