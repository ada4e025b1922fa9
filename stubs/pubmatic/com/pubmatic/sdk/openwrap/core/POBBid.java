// Stand-in for PubMatic's POBBid: a bid, valid until it expires on the clock.
package com.pubmatic.sdk.openwrap.core;

import android.os.SystemClock;

public class POBBid {
    public final double price;
    public final String creativeId;
    private final long expiresAt;

    public POBBid(double price, String creativeId, long ttlMillis) {
        this.price = price;
        this.creativeId = creativeId;
        expiresAt = SystemClock.uptimeMillis() + ttlMillis;
    }

    public boolean isExpired() { return SystemClock.uptimeMillis() >= expiresAt; }
}
