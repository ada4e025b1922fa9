package com.facebook.internal

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** An ad shown by its view: the adapter attaches the network's view to [holder], which AdController shows. */
abstract class BaseBannerAd(data: AdInfo) : BaseAd(data) {
    val holder: FrameLayout by lazy { FrameLayout(activity()) }

    /** Puts the view in the holder; with [reuse], a view already there stays as it is. */
    fun attachView(view: View?, reuse: Boolean = false) {
        if (view == null || (reuse && view.parent === holder)) return
        release(view)
        holder.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** Takes the view out of its parent. */
    fun release(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
