/*
 * Holds the shop catalog in memory: Product entries keyed by shopItemId and billing ProductDetails
 * keyed by productId, linked through Product.productId. fetchServerConfig posts to the product URL
 * taken from app metadata; on success it stores and saves the reply as serverConfig, on failure it
 * falls back to the saved copy, and either way it reports through GooglePay.listenerManager. The
 * catalog maps are not persisted here, so each instance starts empty.
 */
package com.google.vending

import com.android.billingclient.api.ProductDetails
import com.framework.pay.GooglePay
import com.framework.pay.internal.Product
import com.plugin.analytics.SDKData
import com.plugins.lib.base.NetWorkHelper
import com.plugins.lib.base.NetWorkListener
import com.plugins.lib.base.kotlin.AppUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 商店管理。
 */
internal class ShopManager {

    private val products = mutableMapOf<String, Product>()
    private val productDetails = HashMap<String, ProductDetails>()

    /**
     * Sent as sdk_group in the analytics events; stays "-1" until set.
     */
    var group = "-1"
    var serverConfig = ""
        private set
    private var fetching: Boolean = false

    val productList: List<Product>
        get() = products.values.toList()

    /**
     * Linear scan by productId, unlike getProduct, which looks up the shopItemId key; when several
     * shop items share a productId, the first in map order wins.
     */
    fun findProduct(productId: String) =
        products.values.firstOrNull { product -> product.productId == productId }

    fun getProduct(shopItemId: String?): Product? {
        if (shopItemId.isNullOrEmpty()) return null
        return products[shopItemId]
    }

    fun addProducts(list: List<Product>) {
        for (product in list) {
            // A product with the same shopItemId replaces the earlier one.
            this.products[product.shopItemId] = product
        }
    }

    fun addProductDetails(list: List<ProductDetails>) {
        for (detail in list) {
            productDetails[detail.productId] = detail
        }
    }

    fun getProductDetails(productId: String): ProductDetails? {
        return productDetails[productId]
    }

    /**
     * Any serialization error yields "[]" instead of throwing.
     */
    fun serializeProductDetails(): String {
        return try {
            JSONArray(productDetails.values.map { it.toDetailsJson() }).toString()
        } catch (ignore: Throwable) {
            JSONArray().toString()
        }
    }

    fun listProductDetailsJson(): ArrayList<String> {
        return ArrayList(productDetails.values.map { it.toDetailsJson().toString() })
    }

    fun fetchServerConfig() {
        // Skips overlapping requests; the flag is cleared only in the two callbacks, so no new
        // fetch starts until the current one reports back.
        if (fetching) {
            return
        }
        fetching = true
        NetWorkHelper.makeHttpPostRequest(
            NetWorkHelper.logUrl(AppUtil.getMetaString(if (GooglePay.instance.isCnServer()) "url_product_debug" else "url_product")),
            true,
            JSONObject(),
            object : NetWorkListener {
                override fun onRequestSuccess(data: String) {
                    fetching = false
                    serverConfig = data
                    SDKData.saveShopServeConfig(serverConfig)
                    GooglePay.listenerManager.onSeverConfigDataSuccess(data)
                }

                override fun onRequestFailed(errorCode: Int, msg: String?) {
                    fetching = false
                    // Falls back to the last saved reply, which the listener receives together
                    // with the error message.
                    serverConfig = SDKData.readShopServeConfig()
                    GooglePay.listenerManager.onSeverConfigDataFailed(serverConfig, msg)
                }
            })
    }
}
