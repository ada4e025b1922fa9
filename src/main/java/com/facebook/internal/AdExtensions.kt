package com.facebook.internal

import java.util.concurrent.Executors

private val threadPool = Executors.newCachedThreadPool()

/** Part [index] of a comma-separated id, e.g. "appId,appKey,placementId".stringAt(2); "" if absent. */
fun String.stringAt(index: Int) = split(',').getOrElse(index) { "" }.trim()

/** Shows the ad with [show] if there is one and [isReady] says so, else calls [fallback]. */
inline fun <T : Any> T?.showOrFallback(isReady: (T) -> Boolean, show: (T) -> Unit, fallback: () -> Unit) {
    if (this != null && isReady(this)) show(this) else fallback()
}

/** Runs [block] on this object on a pool thread, unless it is null. */
fun <T : Any> T?.ifNotNullPostOnThreadPool(block: T.() -> Unit) {
    val target = this ?: return
    threadPool.execute { target.block() }
}
