package com.renlarix.sdk.concurrency

import android.os.Handler
import android.os.Looper
import android.util.Log

/** Runs [runnable] on the main thread; what it throws is logged, not raised there. */
fun safelyRunOnMainThread(runnable: Runnable) {
    Handler(Looper.getMainLooper()).post {
        try {
            runnable.run()
        } catch (e: Exception) {
            Log.e("RenlaRix", "main-thread task failed", e)
        }
    }
}
