// Stand-in for InMobi's NativeAdEventListener: what a native ad tells.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;

/**
 * Only four of InMobi's native callbacks exist here.
 */
public abstract class NativeAdEventListener {
    public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {}

    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {}

    public void onAdImpression(InMobiNative ad) {}

    public void onAdClicked(InMobiNative ad) {}
}
