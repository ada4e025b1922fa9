/*
 * Loads an InMobi native ad for the placement in the unit id and shows its primary view in the
 * holder. Each refresh starts a new InMobiNative whose listener, on success, reports the bid and
 * creative id and attaches a view sized to the screen's width in pixels before marking the ad
 * loaded.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

/** InMobi's native ad (the in-game ad) of the placement in the unit id, shown by its primary view at the screen's width. */
class InMobiNativeAd(data: AdInfo) : BaseBannerAd(data) {
    private val listener = object : NativeAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
            reportLoad()
            setCreativeId(info.creativeID)
            setBidPrice(info.bid)
            attachView(ad.getPrimaryViewOfWidth(activity(), null, holder, activity().resources.displayMetrics.widthPixels))
            notifyLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiNative, status: InMobiAdRequestStatus) {
            reportLoad("error=${status.message}")
            notifyFailed()
        }

        override fun onAdImpression(ad: InMobiNative) = notifyImpression()

        override fun onAdClicked(ad: InMobiNative) = notifyClicked()
    }

    override fun refresh() {
        // The InMobiNative is not kept here; only its listener works with it.
        InMobiNative(activity(), adInfo().unitId().toLong(), listener).load()
    }
}
