/*
 * Adapts an ATRewardVideoAd to the BaseAd lifecycle. loadAd discards any previous instance, builds
 * a new one for the unit id and starts loading it, and one shared listener turns the SDK's
 * callbacks into BaseAd's notify and on* calls. Showing is posted to the UI thread and goes
 * through showOrFallback, so an absent or unready ad is reported as both a load failure and a show
 * failure.
 */
package com.facebook.internal

import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.plugins.lib.base.kotlin.runOnUiThread

class AnythinkRewardVideo(
    data: AdInfo
) : BaseAd(data) {
    /**
     * Replaced on every loadAd and cleared on destroy; isAdReady and show always act on
     * the current instance.
     */
    private var rewardVideoAd: ATRewardVideoAd? = null
    /**
     * This one listener is attached to every instance that loadAd creates.
     */
    private val listener = object : ATRewardVideoListener {
        override fun onReward(info: ATAdInfo?) {
            notifyRewarded()
        }

        override fun onRewardedVideoAdPlayEnd(info: ATAdInfo?) {
        }

        override fun onRewardedVideoAdClosed(info: ATAdInfo?) {
            notifyClosed()
        }

        // A load error is reported through both notifyFailed and onLoadFailed.
        override fun onRewardedVideoAdFailed(error: AdError?) {
            log("error=$error")
            notifyFailed()
            onLoadFailed()
        }

        override fun onRewardedVideoAdLoaded() {
            AdHelper.markLoaded(this@AnythinkRewardVideo)
            setBidPrice(-1.0)
            onLoadSucceeded()
        }

        override fun onRewardedVideoAdPlayClicked(info: ATAdInfo?) {
            notifyClicked()
        }

        // A playback failure is reported as both a show failure and a load failure.
        override fun onRewardedVideoAdPlayFailed(error: AdError?, info: ATAdInfo?) {
            onShowFailed()
            onLoadFailed()
        }

        override fun onRewardedVideoAdPlayStart(info: ATAdInfo?) {
            // The ecpm and network name are stored before notifyImpression runs; with no info, the
            // ecpm is 0.0 and the network is an empty string.
            val ecpm = info?.ecpm ?: 0.0
            val network = if (info != null) TopOnProvider.getNetworkName(info.networkFirmId) else ""
            adInfo().setEcpm(ecpm)
            setNetwork(network)
            notifyImpression()
        }

    }

    private fun resetAd() {
        rewardVideoAd = null
    }

    override fun isAdReady(): Boolean {
        // Both the base state and the current SDK instance must be ready; with no instance, the
        // comparison with true gives false.
        return super.isAdReady() && rewardVideoAd?.isAdReady() == true
    }

    override fun loadAd() {
        resetAd()
        ATRewardVideoAd(context(), getUnitId()).also {
            it.setAdListener(listener)
            rewardVideoAd = it
            it.load()
        }
    }

    override fun startLoad() {
        requestLoad()
    }

    fun getUnitId(): String {
        return adInfo().unitId().stringAt(2)
    }

    override fun onDestroy() {
        super.onDestroy()
        resetAd()
    }

    override val isPreloadable get() = true

    override fun show(vararg args: Any?) {
        super.show(*args)
        runOnUiThread {
            rewardVideoAd.showOrFallback(
                { it.isAdReady() },
                show = {
                    it.show(activity())
                },
                fallback = {
                    onLoadFailed()
                    onShowFailed()
                }
            )
        }
    }

}
