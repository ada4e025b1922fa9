/*
 * Loads a PubMatic banner in two stages: a bid, then rendering. loadAd builds a new view on the UI
 * thread and starts the bid. The bid listener records the price or reports a bid failure. refresh
 * asks the view to go on and render the bid that was already won, and the view listener reports
 * the result. If the auction is lost, the view is told to abandon its bid on a thread pool. Auto
 * refresh is paused, so new bids come only from loadAd.
 */
package com.facebook.internal

import com.plugins.lib.base.kotlin.runOnUiThread
import com.pubmatic.sdk.common.POBAdSize
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.pubmatic.sdk.openwrap.core.POBBid
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import com.pubmatic.sdk.openwrap.core.POBBidEventListener

class PubMaticBannerAd(data: AdInfo) : BaseBannerAd(data) {
    private var bannerView: POBBannerView? = null

    private val bidEventListener = object : POBBidEventListener {
        override fun onBidReceived(bidEvent: POBBidEvent, bid: POBBid) {
            reportBid()
            // The received bid's price is stored so it can compete in the outside auction before
            // rendering.
            setBidPrice(bid.price)
        }

        override fun onBidFailed(bidEvent: POBBidEvent, error: POBError) {
            reportBid("error=$error")
            notifyBidFailed()
        }
    }

    private val bannerViewListener = object : POBBannerView.POBBannerViewListener() {
        override fun onAdReceived(bannerView: POBBannerView) {
            reportLoad()
            val bid = bannerView.bid
            setCreativeId(bid?.creativeId)
            notifyLoaded()
        }

        override fun onAdFailed(bannerView: POBBannerView, error: POBError) {
            reportLoad("code=${error.errorCode},msg=${error.errorMessage}")
            notifyFailed()
        }

        // Leaving the app is counted as a click.
        override fun onAppLeaving(bannerView: POBBannerView) {
            notifyClicked()
        }
    }

    override val isPreloadable get() = true

    /**
     * Ready requires a bid held by the view that has not expired, as well as base-class readiness.
     */
    override fun isAdReady(): Boolean {
        val bannerBid = bannerView?.bid
        return bannerBid != null && bannerBid.isExpired.not() && super.isAdReady()
    }

    private fun destroyBannerView() {
        bannerView?.let { release(it) }
        bannerView?.destroy()
        bannerView = null
    }

    override fun loadAd() {
        runOnUiThread { loadBannerView() }
    }

    override fun refresh() {
        // With no view, or when the view declines to proceed, the refresh is reported as failed.
        if (bannerView?.proceedToLoadAd() != true) {
            notifyFailed()
        }
    }

    private fun loadBannerView() {
        destroyBannerView()
        // The unit id holds three elements: profile id at 0, slot id at 1 and ad unit id at 2.
        val profileId = adInfo().unitId().stringAt(0)
        val adUnitId = adInfo().unitId().stringAt(2)
        val view = POBBannerView(context())
        // A slot id that is not numeric becomes 0; for example, "abc" yields 0.
        view.init(profileId, slotId.toIntOrNull() ?: 0, adUnitId, POBAdSize.BANNER_SIZE_320x50)
        view.setBidEventListener(bidEventListener)
        view.setListener(bannerViewListener)
        // Auto refresh is paused so that a new bid starts only from loadAd.
        view.pauseAutoRefresh()
        bannerView = view
        attachView(view)
        bannerView?.loadAd()
    }

    val slotId get() = adInfo().unitId().stringAt(1)

    override fun onDestroy() {
        super.onDestroy()
        destroyBannerView()
    }

    override fun onBidResult(won: Boolean, price: Double?, winner: String?) {
        // Only a loss is handled. When a view exists, it is told on a thread pool that the bid
        // lost the client-side auction.
        if (won) return
        bannerView.ifNotNullPostOnThreadPool {
            proceedOnError(POBBidEvent.BidEventError.CLIENT_SIDE_AUCTION_LOSS, "")
        }
    }

    override fun show(vararg args: Any?) {
        super.show(*args)
        // With won set to true, onBidResult returns at once, so showing never reports a loss.
        onBidResult(true)
    }
}
