/*
 * Loads and shows a TopOn interstitial. Each loadAd drops the previous instance, creates a new one
 * for the placement and loads it. refresh only completes the load. The listener forwards click,
 * close, load and failure events to the base class. On show, it records the eCPM and a network
 * name from the impression info. Showing runs on the UI thread and fails through the fallback when
 * the ad is not ready.
 */
package com.facebook.internal

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.plugins.lib.base.kotlin.runOnUiThread

class TopOnInterstitialAd(data: AdInfo) : BaseAd(data) {
    private var interstitialAd: ATInterstitial? = null

    private val adListener = object : ATInterstitialListener {
        override fun onInterstitialAdClicked(atAdInfo: ATAdInfo) {
            notifyClicked()
        }

        override fun onInterstitialAdClose(atAdInfo: ATAdInfo) {
            notifyClosed()
        }

        override fun onInterstitialAdLoadFail(adError: AdError) {
            reportLoad("error=$adError")
            // A load failure is reported both as a failed bid and as a failed load.
            notifyBidFailed()
            notifyFailed()
        }

        override fun onInterstitialAdLoaded() {
            reportLoad()
            setBidPrice(-1.0)
            notifyLoaded()
        }

        override fun onInterstitialAdShow(info: ATAdInfo?) {
            // Without impression info, an eCPM of 0.0 and an empty network name are recorded.
            val ecpm = info?.ecpm ?: 0.0
            val network = if (info != null) TopOnProvider.getNetworkName(info.networkFirmId) else ""
            adInfo().setEcpm(ecpm)
            setNetwork(network)
            notifyImpression()
        }

        override fun onInterstitialAdVideoError(adError: AdError) {
            // A video playback error is reported through the same failure path as a failed load.
            notifyFailed()
        }

        override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo) {
        }

        override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo) {
        }
    }

    private fun clearAd() {
        interstitialAd = null
    }

    private fun showAdIfReady() = interstitialAd.showOrFallback(
        { isAdReady(it) },
        ::showAd,
        { notifyFailed() },
    )

    private fun isAdReady(ad: ATInterstitial): Boolean {
        return ad.isAdReady
    }

    private fun showAd(ad: ATInterstitial) {
        ad.show(activity())
    }

    /**
     * Both base-class readiness and the SDK instance's own flag are required; with no instance
     * this is false.
     */
    override fun isAdReady(): Boolean {
        return super.isAdReady() && interstitialAd?.isAdReady == true
    }

    override fun loadAd() {
        // The earlier instance is only dropped, not destroyed, before a new one is created.
        clearAd()
        val interstitial = ATInterstitial(context(), placementId)
        interstitial.setAdListener(adListener)
        interstitialAd = interstitial
        interstitial.load()
    }

    override fun refresh() {
        // refresh starts no new request; the load itself happens in loadAd.
        completeLoad()
    }

    val placementId: String
        get() = adInfo().unitId().stringAt(2)

    override fun onDestroy() {
        super.onDestroy()
        clearAd()
    }

    override fun show(vararg args: Any?) {
        super.show(*args)
        // The show attempt runs on the UI thread. If the ad isn't ready, the fallback given to
        // showOrFallback reports failure.
        runOnUiThread {
            showAdIfReady()
        }
    }

    override val isPreloadable get() = true
}
