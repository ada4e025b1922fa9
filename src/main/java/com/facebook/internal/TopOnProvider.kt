/*
 * Starts the TopOn SDK and creates its banner, interstitial and rewarded ads. It also maps network
 * firm ids to names for impression reporting.
 */
package com.facebook.internal

import com.anythink.core.api.ATSDK
import com.plugins.lib.base.kotlin.runOnUiThread

class TopOnProvider : BaseProvider() {
    override val sdkType = AdNetwork.TopOn

    override fun initialize(adInfo: AdInfo) {
        // SDK init is posted to the UI thread.
        runOnUiThread {
            initSdk(adInfo)
        }
    }

    override fun createBannerAd(adInfo: AdInfo) = TopOnBannerAd(adInfo)

    override fun createInterstitialAd(adInfo: AdInfo) = TopOnInterstitialAd(adInfo)

    override fun createRewardedAd(adInfo: AdInfo) = AnythinkRewardVideo(adInfo)

    private fun initSdk(adInfo: AdInfo) {
        // App id and app key are the first two unit-id elements, and the application context is
        // passed to init.
        val appId = adInfo.unitId().stringAt(0)
        val appKey = adInfo.unitId().stringAt(1)
        ATSDK.init(context().applicationContext, appId, appKey)
    }

    companion object {
        fun getNetworkName(firmId: Int?): String {
            // A firm id of 1 or 2 maps to a name; null or any other id gives an empty string.
            return when (firmId) {
                1 -> "facebook"
                2 -> "admob"
                else -> ""
            }
        }
    }
}
