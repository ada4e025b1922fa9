/*
 * Logs a native ad's exception at error level under the RenlaRix tag, with its message.
 */
package com.renlarix.sdk

import android.util.Log

internal object StabilityHelper {
    private const val TAG = "RenlaRix"

    fun logException(ad: RenlaRixNativeAd, e: Throwable) {
        Log.e(TAG, "native ad $ad: ${e.message}", e)
    }
}
