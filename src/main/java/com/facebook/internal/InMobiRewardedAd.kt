package com.facebook.internal

/** InMobi's full-screen ad of a rewarded placement: as the interstitial, and its rewards are the reward. */
class InMobiRewardedAd(data: AdInfo) : InMobiInterstitialAd(data) {
    override fun onRewards() = notifyRewarded()
}
