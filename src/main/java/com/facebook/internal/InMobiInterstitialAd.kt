/*
 * Loads and shows an InMobi full-screen ad and maps InMobi's listener onto BaseAd's notify calls.
 * refresh creates a new InMobiInterstitial per load, and its success hands the bid and creative id
 * to the base. show reports through the base, then displays the ad. Subclasses react to unlocked
 * rewards through onRewards.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/** InMobi's full-screen ad of an interstitial placement (the unit id); InMobiRewardedAd adds the rewards. */
open class InMobiInterstitialAd(data: AdInfo) : BaseAd(data) {
    private var interstitial: InMobiInterstitial? = null

    private val listener = object : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            reportLoad()
            setCreativeId(info.creativeID)
            setBidPrice(info.bid)
            notifyLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            reportLoad("error=${status.message}")
            notifyFailed()
        }

        // onShowFailed ends the show as failed first; notifyFailed then clears the ready state and
        // lets the stateListener load again.
        override fun onAdDisplayFailed(ad: InMobiInterstitial) {
            onShowFailed()
            notifyFailed()
        }

        override fun onAdImpression(ad: InMobiInterstitial) = notifyImpression()

        override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>) = notifyClicked()

        override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any, Any>) = onRewards()

        override fun onAdDismissed(ad: InMobiInterstitial) = notifyClosed()
    }

    /**
     * Does nothing here, so an interstitial's unlocked rewards change nothing.
     */
    protected open fun onRewards() {}

    override fun refresh() {
        // toLong throws NumberFormatException if the unit id is not a plain number.
        interstitial = InMobiInterstitial(activity(), adInfo().unitId().toLong(), listener).also { it.load() }
    }

    override fun show(vararg args: Any?) {
        super.show(*args)
        interstitial?.show()
    }
}
