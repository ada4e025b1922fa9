/*
 * Serves AdMob: initialize sets the request configuration, with the test device id in test mode,
 * before starting MobileAds. It creates the banner and interstitial ads, which take their size and
 * request from the companion.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdMobProvider :
    BaseProvider() {
    override val sdkType = AdNetwork.AdMob

    override fun initialize(adInfo: AdInfo) {
        val params = RequestConfiguration.Builder()
        if (AdSettings.getInstance().isTestMode()) {
            val testDeviceIds = listOf(AdSettings.getInstance().getTestDeviceId())
            params.setTestDeviceIds(testDeviceIds)
        }
        // Set before initialize, so the test device ids apply to every request made after it.
        MobileAds.setRequestConfiguration(params.build())
        MobileAds.initialize(context())
    }

    override fun createBannerAd(adInfo: AdInfo) = AdMobBannerAd(adInfo)

    override fun createInterstitialAd(adInfo: AdInfo): AdmobFullAd {
        return AdmobFullAd(adInfo)
    }

    companion object {
        /** Anchored adaptive at the screen's width once the game asked for it (useAdaptiveBanner), else 320x50. */
        fun bannerSize(): AdSize {
            if (!AdSettings.getInstance().isAdaptiveBanner()) return AdSize.BANNER
            val metrics = AdHelper.activity.resources.displayMetrics
            // Width in dp is pixels over density: 1080 px at density 2.625 gives 411.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdHelper.activity, (metrics.widthPixels / metrics.density).toInt())
        }

        fun buildRequest(): AdRequest = AdRequest.Builder().build()
    }
}
