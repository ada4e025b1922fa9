// Stand-in for InMobi's BannerAdEventListener: what a banner tells.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;

/**
 * Only four of InMobi's banner callbacks exist here.
 */
public abstract class BannerAdEventListener {
    public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {}

    public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {}

    public void onAdImpression(InMobiBanner ad) {}

    public void onAdClicked(InMobiBanner ad, Map<Object, Object> params) {}
}
