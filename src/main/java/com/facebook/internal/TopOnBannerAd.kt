/*
 * Loads a TopOn banner for the placement that is the third comma-separated part of the unit id,
 * and reports its events through BaseAd. refresh runs on the UI thread and replaces the previous
 * ATBannerView in the holder with a new one. On each shown banner the listener records TopOn's
 * eCPM and the filling network before the impression is reported, so revenue() uses that eCPM.
 */
package com.facebook.internal

import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.plugins.lib.base.kotlin.runOnUiThread

class TopOnBannerAd(data: AdInfo) : BaseBannerAd(data) {
    private var bannerView: ATBannerView? = null

    private val bannerListener = object : ATBannerListener {
        override fun onBannerLoaded() {
            reportLoad()
            notifyLoaded()
        }

        override fun onBannerFailed(error: AdError) {
            reportLoad("error=$error")
            notifyFailed()
        }

        override fun onBannerShow(info: ATAdInfo) {
            adInfo().setEcpm(info.ecpm)
            setNetwork(TopOnProvider.getNetworkName(info.networkFirmId))
            notifyImpression()
        }

        override fun onBannerClicked(info: ATAdInfo) {
            notifyClicked()
        }
    }

    override fun refresh() {
        // Each refresh puts a new view, tied to the activity, in place of the previous one.
        runOnUiThread {
            release(bannerView)
            val view = ATBannerView(activity())
            view.setPlacementId(adInfo().unitId().stringAt(2))
            view.setBannerAdListener(bannerListener)
            bannerView = view
            attachView(view)
            view.loadAd()
        }
    }
}
