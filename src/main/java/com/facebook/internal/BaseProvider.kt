package com.facebook.internal

import android.content.Context

/** One ad network: initialised with its ids, then creates the ads of the kinds it serves. */
abstract class BaseProvider {
    abstract val sdkType: AdNetwork

    abstract fun initialize(adInfo: AdInfo)

    open fun createBannerAd(adInfo: AdInfo): BaseBannerAd? = null

    open fun createInterstitialAd(adInfo: AdInfo): BaseAd? = null

    /** Native (in-game) ads are shown by their view, as banners are. */
    open fun createNativeAd(adInfo: AdInfo): BaseBannerAd? = null

    open fun createRewardedAd(adInfo: AdInfo): BaseAd? = null

    fun context(): Context = AdHelper.activity.applicationContext

    fun log(msg: String) = AdLogger.d(msg = "$sdkType: $msg")
}
