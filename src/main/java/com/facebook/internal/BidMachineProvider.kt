package com.facebook.internal

import io.bidmachine.BidMachine

/** BidMachine, initialised with its source id (the network's id); creates its banners and reward videos. */
class BidMachineProvider : BaseProvider() {
    override val sdkType = AdNetwork.BidMachine

    override fun initialize(adInfo: AdInfo) = BidMachine.initialize(context(), adInfo.unitId())

    override fun createBannerAd(adInfo: AdInfo) = BidMachineBannerAd(adInfo)

    override fun createRewardedAd(adInfo: AdInfo) = BidMachineRewardVideo(adInfo)
}
