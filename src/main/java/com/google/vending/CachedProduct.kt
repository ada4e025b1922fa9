package com.google.vending

import com.framework.pay.internal.Product
import org.json.JSONObject

/** A product being paid for, with the time it was cached. */
internal class CachedProduct(val product: Product, val timestamp: Long = System.currentTimeMillis())

internal object CachedProductCodec {
    fun encode(cached: CachedProduct): JSONObject =
        JSONObject().put("product", cached.product.toJson()).put("timestamp", cached.timestamp)

    fun decode(json: JSONObject?): CachedProduct =
        CachedProduct(Product(json!!.getJSONObject("product")), json.getLong("timestamp"))
}
