/*
 * Loads an InMobi banner for the placement whose numeric id is the unit id, keeping its view in
 * the holder. Each refresh builds a new InMobiBanner after release takes the previous view out of
 * the holder. On success the listener passes the creative id and the bid to the base, which sets
 * the price revenue() falls back on, before marking the ad loaded.
 */
package com.facebook.internal

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

/** InMobi's 320x50 banner of the placement in the unit id. */
class InMobiBannerAd(data: AdInfo) : BaseBannerAd(data) {
    private var banner: InMobiBanner? = null

    private val listener = object : BannerAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
            reportLoad()
            setCreativeId(info.creativeID)
            setBidPrice(info.bid)
            notifyLoaded()
        }

        override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
            reportLoad("error=${status.message}")
            notifyFailed()
        }

        override fun onAdImpression(ad: InMobiBanner) = notifyImpression()

        override fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>) = notifyClicked()
    }

    override fun refresh() {
        // A new view takes the place of the one before.
        release(banner)
        // toLong throws NumberFormatException if the unit id is not a plain number.
        banner = InMobiBanner(activity(), adInfo().unitId().toLong()).apply {
            setListener(this@InMobiBannerAd.listener)
            setBannerSize(320, 50)
            attachView(this)
            load()
        }
    }
}
