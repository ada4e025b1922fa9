// Stand-in for BidMachine's RewardedListener: what a rewarded ad tells.
package io.bidmachine.rewarded;

import io.bidmachine.utils.BMError;

public interface RewardedListener {
    void onAdLoaded(RewardedAd ad);

    void onAdLoadFailed(RewardedAd ad, BMError error);

    void onAdExpired(RewardedAd ad);

    void onAdShowFailed(RewardedAd ad, BMError error);

    void onAdImpression(RewardedAd ad);

    void onAdClicked(RewardedAd ad);

    void onAdRewarded(RewardedAd ad);

    void onAdClosed(RewardedAd ad, boolean finished);
}
