/*
 * Loads and displays a banner through the Google Mobile Ads SDK. Each refresh, on the UI thread,
 * destroys the previous AdView and builds a new one. It attaches the new view and requests an ad.
 * The shared listener turns SDK callbacks into the base class's load reports and loaded, failed
 * and clicked notifications. Pause, resume and destroy are passed on to whichever view is current.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.plugins.lib.base.kotlin.runOnUiThread

class AdMobBannerAd(data: AdInfo) : BaseBannerAd(data) {
    private var adView: AdView? = null

    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            reportLoad()
            // The creative id comes from the current view's response info; if the view or its info
            // is missing, null is passed on unchanged.
            val responseId = adView?.responseInfo?.responseId
            setCreativeId(responseId)
            notifyLoaded()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            reportLoad("error=$error")
            // error code 3: no fill
            adInfo().setNoFill(error.code == 3)
            notifyFailed()
        }

        override fun onAdClicked() {
            notifyClicked()
        }
    }

    /**
     * The view is released from its container before it is destroyed, and the field is cleared so
     * later lifecycle calls do nothing.
     */
    private fun destroyAdView() {
        release(adView)
        adView?.destroy()
        adView = null
    }

    private fun loadAdView() {
        // The old view is torn down first, so only one AdView is ever attached and wired to the
        // listener.
        destroyAdView()
        val view = AdView(activity()).apply {
            setAdSize(AdMobProvider.bannerSize())
            setAdUnitId(this@AdMobBannerAd.adUnitId)
            setAdListener(this@AdMobBannerAd.adListener)
        }
        adView = view
        attachView(view)
        // The request is sent only after the view is attached.
        adView?.loadAd(AdMobProvider.buildRequest())
    }

    override fun refresh() {
        // The AdView is built inside loadAdView, so the whole load is posted to the UI thread.
        runOnUiThread { loadAdView() }
    }

    val adUnitId get() = adInfo().unitId()

    override fun onDestroy() {
        super.onDestroy()
        destroyAdView()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }
}
