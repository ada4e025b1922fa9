package com.plugins.lib.base.kotlin

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import java.math.BigDecimal

/** Stored JSON array text; an empty text is an empty array. */
fun String.toJsonArray(): JSONArray = if (isBlank()) JSONArray() else JSONArray(this)

/** A threshold as it appears in an event name: plain digits, no trailing zeros (0.010 -> "0.01", 1.0 -> "1"). */
fun Double.formatEventKey(): String = BigDecimal(toString()).stripTrailingZeros().toPlainString()

/** Runs the block now on the main thread, or posts it there from any other thread. */
fun runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}
