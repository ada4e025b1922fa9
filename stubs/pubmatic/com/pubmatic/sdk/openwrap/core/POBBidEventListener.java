// Stand-in for PubMatic OpenWrap's POBBidEventListener: hears a bid (or its failure) before the ad
// loads, so that the app decides whether it proceeds.
package com.pubmatic.sdk.openwrap.core;

import com.pubmatic.sdk.common.POBError;

public interface POBBidEventListener {
    void onBidReceived(POBBidEvent bidEvent, POBBid bid);

    void onBidFailed(POBBidEvent bidEvent, POBError error);
}
