/*
 * Sends ad debug messages to logcat, tagged "Ads" unless another tag is given.
 */
package com.facebook.internal

import android.util.Log

object AdLogger {
    fun d(tag: String = "Ads", msg: String) {
        Log.d(tag, msg)
    }
}
