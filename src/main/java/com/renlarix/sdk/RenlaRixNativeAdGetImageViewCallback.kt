/*
 * Puts the bitmap, which may be null, into the view of its RenlaRixNativeAdGetImageViewRunnable.
 */
package com.renlarix.sdk

import android.graphics.Bitmap

internal class RenlaRixNativeAdGetImageViewCallback(val runnable: RenlaRixNativeAdGetImageViewRunnable, val bitmap: Bitmap?) : Runnable {
    override fun run() {
        runnable.view.setImageBitmap(bitmap)
    }
}
