/*
 * Tells the runnable's ad listener, if one is set, that the icon preload ended.
 */
package com.renlarix.sdk

internal class RenlaRixNativeAdPreloadIconCallback(val runnable: RenlaRixNativeAdPreloadIconRunnable) : Runnable {
    override fun run() {
        runnable.ad.listener?.onIconPreloadEnded(runnable.ad)
    }
}
