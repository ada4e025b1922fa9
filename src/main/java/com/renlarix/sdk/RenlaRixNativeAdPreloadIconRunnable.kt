/*
 * Fetches the icon at url on the calling thread, decodes it into the ad's iconBitmap, then posts a
 * callback to the main thread; a failure is logged against the ad.
 */
package com.renlarix.sdk

import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.renlarix.sdk.concurrency.safelyRunOnMainThread
import com.safedk.android.internal.partials.MobileFuseNetworkBridge
import java.net.URL
import java.net.URLConnection

internal class RenlaRixNativeAdPreloadIconRunnable(val ad: RenlaRixNativeAd, val url: String) : Runnable {
    override fun run() {
        try {
            val u = URL(url)
            val connection = (FirebasePerfUrlConnection.instrument(u.openConnection()) as URLConnection)
            val input = MobileFuseNetworkBridge.urlConnectionGetInputStream(connection)
            val myBitmap = input.use { BitmapFactory.decodeStream(it) }
            // decodeStream returns null for data it cannot decode, so this can replace an earlier
            // icon with null.
            ad.iconBitmap = myBitmap
        } catch (e: Exception) {
            // When an exception is thrown, the assignment above is skipped and iconBitmap keeps
            // whatever value it had before.
            StabilityHelper.logException(ad, e)
        }
        // The main-thread callback runs whether or not the icon could be loaded.
        val callback = RenlaRixNativeAdPreloadIconCallback(this)
        safelyRunOnMainThread(callback)
    }
}
