/*
 * Fetches the image at url on the calling thread, decodes it and posts a callback holding this
 * runnable and the bitmap to the main thread. Any exception, such as a malformed url or a failed
 * connection, is only logged against the ad, and nothing is posted.
 */
package com.renlarix.sdk

import android.widget.ImageView
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.renlarix.sdk.concurrency.safelyRunOnMainThread
import com.safedk.android.internal.partials.MobileFuseNetworkBridge
import java.net.URL
import java.net.URLConnection
import android.graphics.BitmapFactory

internal class RenlaRixNativeAdGetImageViewRunnable(val ad: RenlaRixNativeAd, val url: String, val view: ImageView) : Runnable {
    override fun run() {
        try {
            val u = URL(url)
            val connection = (FirebasePerfUrlConnection.instrument(u.openConnection()) as URLConnection)
            val input = MobileFuseNetworkBridge.urlConnectionGetInputStream(connection)
            // use closes the stream even if decoding throws; decodeStream returns null for data it
            // cannot decode, so the callback may get a null bitmap.
            val myBitmap = input.use { BitmapFactory.decodeStream(it) }
            val callback = RenlaRixNativeAdGetImageViewCallback(this, myBitmap)
            safelyRunOnMainThread(callback)
        } catch (e: Exception) {
            StabilityHelper.logException(ad, e)
        }
    }
}
