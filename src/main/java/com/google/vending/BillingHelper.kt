/*
 * Wraps a Google Play BillingClient: it connects once on construction, queues calls made before
 * the connection is ready, and reports outcomes to GooglePay's listener manager. Product queries
 * fill shopManager and answer once every product type has returned; a purchase launches the
 * billing flow for a product whose details were queried before. Completed purchases arrive in
 * onPurchasesUpdated, are tracked through orderChecker and handed to the game as JSON, which the
 * game later passes to consumePurchase to consume or acknowledge. payingCache keeps the products
 * being bought so their purchases resolve to them.
 */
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

/** Google Play billing behind GooglePay; requests wait for the connection, results go to GooglePay's listener. */
class BillingHelper {
    internal val shopManager = ShopManager()
    internal val orderChecker = OrderManager()
    /**
     * Products being bought, looked up first when a purchase comes back.
     */
    private val payingCache = PayingCache()
    private val listener get() = GooglePay.listenerManager
    /**
     * Calls waiting for the connection, guarded by its own lock in both whenReady and the setup
     * callback.
     */
    private val pending = mutableListOf<() -> Unit>()
    private val client = BillingClient.newBuilder(GooglePay.instance.getAppContext())
        .setListener(::onPurchasesUpdated).enablePendingPurchases().build()

    init {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // On a failed setup the queued calls stay in pending and do not run.
                if (result.responseCode != BillingResponseCode.OK) return
                // The queue is copied and cleared under the lock, then run outside it, so each
                // queued block runs once and not while the lock is held.
                synchronized(pending) { pending.toList().also { pending.clear() } }.forEach { it() }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /** Runs block once connected. */
    private fun whenReady(block: () -> Unit) {
        synchronized(pending) {
            // While not connected the block waits in pending until a successful setup; once
            // connected it runs at once on the caller's thread.
            if (!client.isReady) {
                pending.add(block)
                return
            }
        }
        block()
    }

    private fun fail(error: BillingError) = listener.onPayFailed(error.code, error.message)

    /**
     * The product being paid for wins over the shop list, so the scene set in purchaseProduct is
     * kept; null when neither knows the id.
     */
    private fun productOf(productId: String) = payingCache.getProduct(productId) ?: shopManager.findProduct(productId)

    /**
     * Only the first product id of a purchase picks the product whose data goes into the JSON.
     */
    private fun purchaseJson(purchase: Purchase) = purchase.withDeveloperPayload(productOf(purchase.products.first()), shopManager)

    fun requestProductDetails(list: List<Product>, groupIndex: String) {
        shopManager.group = groupIndex
        shopManager.addProducts(list)
        PurchaseTracker.trackPurchaseActive(groupIndex)
        // One query per product type, since a details query holds products of a single type; left
        // counts the answers still due.
        val byType = list.groupBy { it.productType() }
        var left = byType.size
        // With an empty list the current details are reported at once.
        if (left == 0) return listener.onRequestProducts(shopManager.listProductDetailsJson())
        for ((type, products) in byType) {
            val params = QueryProductDetailsParams.newBuilder().setProductList(products.map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId).setProductType(type).build()
            }).build()
            // Each query waits for the connection; with in-app and subscription products, left
            // goes 2, 1, 0 and only the last answer reports.
            whenReady {
                client.queryProductDetailsAsync(params) { _, details ->
                    shopManager.addProductDetails(details)
                    if (--left == 0) listener.onRequestProducts(shopManager.listProductDetailsJson())
                }
            }
        }
    }

    fun purchaseProduct(activity: Activity, shopItemId: String?, scene: String?) {
        // An id the shop does not know fails at once with ITEM_UNAVAILABLE.
        val product = shopManager.getProduct(shopItemId)
            ?: return fail(BillingError(BillingResponseCode.ITEM_UNAVAILABLE, "unknown shopItemId $shopItemId"))
        scene?.let { product.scene = it }
        PurchaseTracker.trackPurchaseSubmit(shopItemId!!, product, shopManager)
        // Cached before the flow starts so the returning purchase resolves to this product, scene
        // included.
        payingCache.addProduct(product)
        whenReady {
            // Details come from an earlier requestProductDetails; without them the purchase fails
            // as ITEM_UNAVAILABLE.
            val details = shopManager.getProductDetails(product.productId)
                ?: return@whenReady fail(BillingError(BillingResponseCode.ITEM_UNAVAILABLE, "no details for ${product.productId}"))
            // Subscriptions are sold on their base plan, whose price the events report.
            val offerToken = details.subscriptionOfferDetails?.firstOrNull { it.offerId.isNullOrEmpty() }?.offerToken
            // With no base-plan offer, as for an in-app product, no offer token is set.
            val params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                .apply { offerToken?.let { setOfferToken(it) } }.build()
            val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build())
            // Only the launch result is checked here; the purchase outcome arrives in
            // onPurchasesUpdated.
            if (result.responseCode != BillingResponseCode.OK) fail(result.toErrorInfo())
        }
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            // An OK answer with a null list reports nothing.
            BillingResponseCode.OK -> purchases?.forEach(::onPurchased)
            BillingResponseCode.USER_CANCELED -> listener.onPayCancel()
            else -> fail(result.toErrorInfo())
        }
    }

    /** A paid purchase is tracked and its order uploaded once, then handed to the game. */
    private fun onPurchased(purchase: Purchase) {
        // Pending and other unpaid states are skipped without telling the listener.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        val data = purchaseJson(purchase)
        // Tracking runs only when orderChecker does not already hold the purchase, and the
        // purchase time is what gets marked; the game gets onPaySuccess either way.
        if (!orderChecker.checkPurchased(data)) {
            PurchaseTracker.trackPurchaseSuccess(productOf(purchase.products.first()), shopManager, purchase)
            orderChecker.markPurchased(purchase.purchaseTime.toString())
        }
        listener.onPaySuccess(BillingResponseCode.OK, data)
    }

    fun skipGooglePlayDetail(activity: Activity, shopItemId: String) {
        // Opens Play's subscription page for the item and this app; startActivity throws
        // ActivityNotFoundException if nothing handles the link.
        activity.startActivity(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?sku=$shopItemId&package=${activity.packageName}")))
    }

    /** Owned purchases of both types, with the first failed answer. */
    private fun queryPurchases(done: (BillingResult, List<Purchase>) -> Unit) = whenReady {
        val params = { type: String -> QueryPurchasesParams.newBuilder().setProductType(type).build() }
        // The subscription query starts only after the in-app one answers; done gets both lists
        // joined, with the in-app result if it failed, else the subscription result.
        client.queryPurchasesAsync(params(BillingClient.ProductType.INAPP)) { inappResult, inapp ->
            client.queryPurchasesAsync(params(BillingClient.ProductType.SUBS)) { subsResult, subs ->
                done(if (inappResult.responseCode != BillingResponseCode.OK) inappResult else subsResult, inapp + subs)
            }
        }
    }

    /**
     * Owned purchases are reported whatever the result code.
     */
    fun queryOwnedProducts() = queryPurchases { _, purchases ->
        listener.onQueryOwnedProducts(ArrayList(purchases.map { purchaseJson(it) }))
    }

    fun requestOwnOrders(orderIds: List<String>) = queryPurchases { result, purchases ->
        if (result.responseCode == BillingResponseCode.OK) {
            // Keeps only purchases whose order id is in orderIds, each as a JSON object within one
            // JSON array text.
            listener.onRequestOwnProducts(JSONArray(purchases.filter { it.orderId in orderIds }.map { JSONObject(purchaseJson(it)) }).toString())
        } else result.toErrorInfo().let { listener.onRequestOwnProductsFailed(it.code, it.message) }
    }

    /** Consumables are consumed; products held (non-consumables, subscriptions) are acknowledged. */
    fun consumePurchase(purchaseJson: String) {
        val json = JSONObject(purchaseJson)
        val token = json.optString("purchaseToken")
        // productId is read from the purchase JSON; an unknown product is consumed, since only
        // isNeedHold true leads to acknowledging.
        val product = productOf(json.optString("productId"))
        whenReady {
            if (product?.isNeedHold == true) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { result ->
                    if (result.responseCode == BillingResponseCode.OK) orderChecker.acknowledgeByToken(token)
                }
            } else {
                // The consume's answer is ignored.
                client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { _, _ -> }
            }
        }
    }

    /**
     * True only while connected, so false before setup completes.
     */
    fun isPurchaseSupported() = client.isReady

    /**
     * Asks the client directly, without waiting for the connection.
     */
    fun isSubsSupported() = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode == BillingResponseCode.OK
}
