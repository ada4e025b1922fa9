package com.facebook.internal

import android.app.Activity

object AdHelper {
    /** The game's activity, set by AdController.init: ads and providers take their context from it. */
    lateinit var activity: Activity

    /** A network answered a load. */
    fun markLoaded(ad: BaseAd) = ad.reportLoad()
}
