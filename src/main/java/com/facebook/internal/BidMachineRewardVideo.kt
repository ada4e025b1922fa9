/*
 * Loads and shows a BidMachine rewarded ad inside the BaseAd lifecycle, using a price floor taken
 * from adInfo. startLoad needs a non-empty placement id and BidMachine id, destroys any earlier
 * request and ad, then builds a new request and a new ad that share one listener. Load results set
 * the price and creative id and report a mediation win or loss on the request. requestPending is
 * set when a load starts and cleared by the onLoadSucceeded and onLoadFailed overrides, so
 * isRequestPending reflects an outstanding load.
 */
package com.facebook.internal

import io.bidmachine.PriceFloorParams
import io.bidmachine.rewarded.RewardedAd
import io.bidmachine.rewarded.RewardedListener
import io.bidmachine.rewarded.RewardedRequest
import io.bidmachine.utils.BMError

class BidMachineRewardVideo(
    data: AdInfo
) : BaseAd(data) {

    private var rewardedRequest: RewardedRequest? = null
    private var rewardedAd: RewardedAd? = null
    private val listener = object : RewardedListener {
        override fun onAdLoaded(ad: RewardedAd) {
            AdHelper.markLoaded(this@BidMachineRewardVideo)

            // Uses the auction price when there is one, otherwise the configured floor, and stores
            // it before onLoadSucceeded runs.
            val price = ad.auctionResult?.price ?: adInfo().floorPrice()
            setCreativeId(ad.auctionResult?.creativeId)
            adInfo().setPrice(price)
            rewardedRequest?.notifyMediationWin()
            onLoadSucceeded()
        }

        override fun onAdLoadFailed(ad: RewardedAd, error: BMError) {
            log("code=${error.code},msg=${error.message}")
            // The loss is reported with a fixed network name and adInfo's winner price.
            rewardedRequest?.notifyMediationLoss("applovin", adInfo().winnerPrice())
            onLoadFailed()
        }

        override fun onAdExpired(ad: RewardedAd) {
        }

        override fun onAdShowFailed(ad: RewardedAd, error: BMError) {
            onLoadFailed()
            onShowFailed()
        }

        override fun onAdImpression(ad: RewardedAd) {
            notifyImpression()
        }

        override fun onAdClicked(ad: RewardedAd) {
            notifyClicked()
        }

        override fun onAdRewarded(ad: RewardedAd) {
            notifyRewarded()
        }

        override fun onAdClosed(ad: RewardedAd, finished: Boolean) {
            notifyClosed()
        }

    }
    /**
     * Set to true only in startLoad and reset to false by both load-result overrides below.
     */
    private var requestPending = false
    private fun hasRequiredIds(): Boolean {
        return getPlacementId().isNotEmpty() && SdkConfig.bidMachineId().isNotEmpty()
    }

    override fun startLoad() {
        // Missing ids end the load at once, and onLoadFailed also clears requestPending.
        if (!hasRequiredIds()) {
            onLoadFailed()
            return
        }
        // The earlier request and ad are destroyed before being replaced, so only the newest pair
        // stays live.
        rewardedRequest?.destroy()
        rewardedAd?.destroy()

        requestPending = true
        rewardedRequest = RewardedRequest.Builder().apply {
            setPriceFloorParams(PriceFloorParams().apply {
                addPriceFloor(adInfo().floorPrice())
            })
            setPlacementId(getPlacementId())

        }.build()
        RewardedAd(context()).also {
            it.setListener(listener)
            rewardedAd = it
            it.load(rewardedRequest)
        }
    }

    fun getPlacementId(): String {
        return adInfo().unitId()
    }

    fun isRequestPending(): Boolean {
        // Returns false whenever an id is missing, whatever the flag holds.
        return if (hasRequiredIds()) {
            requestPending
        } else {
            false
        }
    }

    override fun onLoadFailed() {
        super.onLoadFailed()
        requestPending = false
    }

    override fun onLoadSucceeded() {
        super.onLoadSucceeded()
        requestPending = false
    }

    override fun onDestroy() {
        super.onDestroy()
        rewardedRequest?.destroy()
        rewardedRequest = null
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun getRequestTimeout(): Long {
        return SdkConfig.bidMachineTimeout()
    }

    fun setPrice(value: Double) {
        // The configured offset is added to the value: value 1.2 with offset 0.1 stores 1.3.
        adInfo().setPrice(value + SdkConfig.bidMachinePriceOffset())
    }

    override fun show(vararg args: Any?) {
        super.show(*args)
        // A missing ad, or one whose canShow is false, goes to the fallback, which reports both a
        // show failure and a load failure.
        rewardedAd.showOrFallback(
            { it.canShow() },
            show = {
                it.show()
            },
            fallback = {
                onShowFailed()
                onLoadFailed()
            }
        )

    }


}
