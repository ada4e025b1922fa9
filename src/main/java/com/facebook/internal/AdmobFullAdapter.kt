package com.facebook.internal

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class AdmobFullAdapter :
    BaseAdapter() {
    override val adType: AdType = AdType.FullAdmob

    override fun initialize(adInfo: AdConfig) {
        // Set before initialize so the test device ID applies from the first request; outside test
        // mode an empty configuration is applied.
        val params = RequestConfiguration.Builder()
        if (AdSettings.getInstance().isTestMode()) {
            val testDeviceIds = listOf(AdSettings.getInstance().getTestDeviceId())
            params.setTestDeviceIds(testDeviceIds)
        }
        MobileAds.setRequestConfiguration(params.build())
        MobileAds.initialize(context)
    }

    override fun createAd(adInfo: AdConfig): AdmobFullAd {
        return AdmobFullAd(adInfo)
    }
}
