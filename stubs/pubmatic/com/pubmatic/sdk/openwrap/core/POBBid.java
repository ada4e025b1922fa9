// Stand-in for PubMatic OpenWrap's POBBid: a bid's price and creative, valid until it expires on the clock.
package com.pubmatic.sdk.openwrap.core;

import android.os.SystemClock;

public class POBBid {
    private final double price;
    private final String creativeId;
    private final long expiresAt;

    public POBBid(double price, String creativeId, long ttlMillis) {
        this.price = price;
        this.creativeId = creativeId;
        this.expiresAt = SystemClock.uptimeMillis() + ttlMillis;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean isExpired() {
        return SystemClock.uptimeMillis() >= expiresAt;
    }
}
