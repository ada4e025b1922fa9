package com.renlarix.sdk

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * A native ad's images: the icon is preloaded into [iconBitmap], other images are loaded into
 * their views. Each download runs off the main thread; results come back on the main thread.
 */
class RenlaRixNativeAd(var listener: Listener? = null) {
    fun interface Listener {
        /** The icon preload has ended, with or without a new [iconBitmap]. */
        fun onIconPreloadEnded(ad: RenlaRixNativeAd)
    }

    var iconBitmap: Bitmap? = null

    fun preloadIcon(url: String) {
        Thread(RenlaRixNativeAdPreloadIconRunnable(this, url)).start()
    }

    fun loadImage(url: String, imageView: ImageView) {
        Thread(RenlaRixNativeAdGetImageViewRunnable(this, url, imageView)).start()
    }
}
