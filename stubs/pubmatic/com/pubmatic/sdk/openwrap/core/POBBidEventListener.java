// Stand-in for PubMatic's POBBidEventListener: hears a bid before the ad loads.
package com.pubmatic.sdk.openwrap.core;

import com.pubmatic.sdk.common.POBError;

public interface POBBidEventListener {
    void onBidReceived(POBBidEvent bidEvent, POBBid bid);

    void onBidFailed(POBBidEvent bidEvent, POBError error);
}
