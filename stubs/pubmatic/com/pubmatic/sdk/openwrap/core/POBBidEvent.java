// Stand-in for PubMatic's POBBidEvent: the app's answer to a bid.
package com.pubmatic.sdk.openwrap.core;

public interface POBBidEvent {
    enum BidEventError { CLIENT_SIDE_AUCTION_LOSS }

    boolean proceedToLoadAd();

    void proceedOnError(BidEventError error, String message);
}
