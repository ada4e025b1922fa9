/*
 * Loads a fixed 320x50 banner through the BidMachine SDK with a price floor taken from the ad
 * info. Each refresh first checks configuration, then builds a fresh request on the UI thread. The
 * view is created once and reused across loads. Listener callbacks record the price and creative
 * id and report a mediation win or loss back to the current request. They also forward loaded,
 * failed and clicked notifications to the base class. Destroy tears down both the request and the
 * view.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import io.bidmachine.PriceFloorParams
import io.bidmachine.banner.BannerListener
import io.bidmachine.banner.BannerRequest
import io.bidmachine.banner.BannerSize
import io.bidmachine.banner.BannerView
import io.bidmachine.utils.BMError

class BidMachineBannerAd(data: AdInfo) : BaseBannerAd(data) {
    private var bannerView: BannerView? = null
    private var bannerRequest: BannerRequest? = null

    private val bannerListener = object : BannerListener {
        override fun onAdLoaded(bannerView: BannerView) {
            reportLoad()
            setCreativeId(bannerView.auctionResult?.creativeId)
            // When the auction result or its price is missing, the configured floor is stored
            // instead; for example, a null result with a floor of 0.5 records 0.5.
            val price = bannerView.auctionResult?.price ?: adInfo().floorPrice()
            adInfo().setPrice(price)
            bannerRequest?.notifyMediationWin()
            notifyLoaded()
        }

        override fun onAdLoadFailed(bannerView: BannerView, error: BMError) {
            reportLoad("code=${error.code},msg=${error.message}")
            // A failed load reports a mediation loss, using the winner price held in the ad info.
            bannerRequest?.notifyMediationLoss("applovin", adInfo().winnerPrice())
            notifyFailed()
        }

        override fun onAdShowFailed(bannerView: BannerView, error: BMError) {
            // do nothing
        }

        override fun onAdImpression(bannerView: BannerView) {
            // do nothing
        }

        override fun onAdClicked(bannerView: BannerView) {
            notifyClicked()
        }

        override fun onAdExpired(bannerView: BannerView) {
            // do nothing
        }
    }

    override fun getRequestTimeout() = SdkConfig.bidMachineTimeout()

    override fun refresh() {
        // A missing placement or SDK id fails the refresh at once, without touching the UI thread.
        if (!isConfigured) {
            notifyFailed()
            return
        }
        runOnUiThread { loadBannerAd() }
    }

    val placementId get() = adInfo().unitId()

    /**
     * Both the placement id and the configured BidMachine id must be non-empty.
     */
    val isConfigured get() = placementId.isNotEmpty() && SdkConfig.bidMachineId().isNotEmpty()

    private fun loadBannerAd() {
        // The previous request is destroyed before a new one replaces it, so only the latest
        // request receives win or loss reports.
        bannerRequest?.destroy()
        bannerRequest = BannerRequest.Builder()
            .setSize(BannerSize.Size_320x50)
            .setPlacementId(placementId)
            .setPriceFloorParams(PriceFloorParams().addPriceFloor(adInfo().floorPrice()))
            .build()
        if (bannerView == null) {
            bannerView = BannerView(context()).apply {
                setListener(bannerListener)
            }
        }
        attachView(bannerView, true)
        bannerView?.load(bannerRequest)
    }

    fun setPrice(price: Double) {
        // The configured offset is added before storing; for example, a price of 1.0 with an
        // offset of 0.2 stores 1.2.
        adInfo().setPrice(price + SdkConfig.bidMachinePriceOffset())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The request is destroyed first, then the view is released from its container and
        // destroyed.
        bannerRequest?.destroy()
        bannerRequest = null
        release(bannerView)
        bannerView?.destroy()
        bannerView = null
    }
}
