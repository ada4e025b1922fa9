/*
 * Loads and shows an AdMob interstitial for the unit's id and turns AdMob's load and full-screen
 * callbacks into BaseAd's notify calls. refresh starts a load with loadCallback; on success the
 * InterstitialAd is kept, with contentCallback attached for its show events. show reports the show
 * through the base, then shows the kept ad and drops it so the same ad is never shown twice.
 */
package com.facebook.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** AdMob's full-screen (interstitial) ad; each load gets a new InterstitialAd, which shows once. */
class AdmobFullAd(data: AdInfo) : BaseAd(data) {
    private var interstitialAd: InterstitialAd? = null

    private val contentCallback = object : FullScreenContentCallback() {
        override fun onAdImpression() = notifyImpression()

        override fun onAdClicked() = notifyClicked()

        override fun onAdDismissedFullScreenContent() = notifyClosed()

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            log("show error=$error")
            notifyFailed()
        }
    }

    private val loadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) {
            reportLoad()
            setCreativeId(ad.responseInfo?.responseId)
            // Attached before the ad is kept, so the impression, click, close and show failure of
            // its show all reach the base.
            ad.setFullScreenContentCallback(contentCallback)
            interstitialAd = ad
            notifyLoaded()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            reportLoad("error=$error")
            // error code 3: no fill
            adInfo().setNoFill(error.code == 3)
            notifyFailed()
        }
    }

    /**
     * Each call asks AdMob for a fresh ad; the answer arrives in loadCallback.
     */
    override fun refresh() = InterstitialAd.load(context(), adInfo().unitId(), AdMobProvider.buildRequest(), loadCallback)

    override fun show(vararg args: Any?) {
        super.show(*args)
        interstitialAd?.show(activity())
        interstitialAd = null
    }
}
