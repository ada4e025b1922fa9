package com.facebook.internal

/** PubMatic OpenWrap: needs no initialization, each banner's unit id holds its own ids; creates its banners. */
class PubMaticProvider : BaseProvider() {
    override val sdkType = AdNetwork.PubMatic

    override fun initialize(adInfo: AdInfo) {}

    override fun createBannerAd(adInfo: AdInfo) = PubMaticBannerAd(adInfo)
}
