/*
 * Keeps the products currently being paid for, keyed by productId, in a map persisted through
 * SDKData after each change. Construction reloads the saved list, decodes each entry with
 * CachedProductCodec and prunes entries older than seven days. Every read and write locks on the
 * map.
 */
package com.google.vending

import com.framework.pay.internal.Product
import com.plugin.analytics.SDKData
import com.plugins.lib.base.kotlin.toJsonArray
import org.json.JSONArray

/**
 * 支付中商品的缓存，超过 7 天的条目会被清理
 */
internal class PayingCache() {

    private val cache = mutableMapOf<String, CachedProduct>()

    init {
        synchronized(this.cache) {
            try {
                val cacheConfig = SDKData.readPayingCache()
                val entries = cacheConfig.toJsonArray()
                this.cache.clear()

                for (i in 0 until entries.length()) {
                    val item = entries.optJSONObject(i)
                    val cachedProduct = CachedProductCodec.decode(item)
                    // A later entry with the same productId replaces an earlier one.
                    this.cache[cachedProduct.product.productId] = cachedProduct
                }
                prune()
            } catch (ignore: Throwable) {
            }
        }
    }

    fun prune() = synchronized(this.cache) {
        val now = System.currentTimeMillis()
        // 3600 × 168 × 1000 = 604,800,000 ms, i.e. 168 hours before now; an entry exactly at the
        // cutoff is dropped because the test is strictly greater.
        val cutoff = now - 3600 * 168 * 1000L
        val fresh = cache.filter { it.value.timestamp > cutoff }
        // Saves only when something was removed, so a prune that finds nothing stale writes
        // nothing.
        if (cache.size > fresh.size) {
            cache.clear()
            cache.putAll(fresh)
            savePayingCache()
        }
    }

    fun savePayingCache() {
        synchronized(this.cache) {
            try {
                SDKData.savePayingCache(
                    JSONArray(cache.values.map { CachedProductCodec.encode(it) }).toString()
                )
            } catch (ignore: Throwable) {
            }
        }
    }

    fun addProduct(product: Product) {
        synchronized(cache) {
            // Replaces any existing entry for that productId, then saves at once.
            cache[product.productId] = CachedProduct(product)
            savePayingCache()
        }
    }

    fun getProduct(productId: String): Product? {
        synchronized(cache) {
            return cache[productId]?.product
        }
    }
}
