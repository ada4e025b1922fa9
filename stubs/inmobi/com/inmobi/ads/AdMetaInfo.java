// Stand-in for InMobi's AdMetaInfo: the bid and creative of a served ad.
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;
    private final String creativeId;

    AdMetaInfo(double bid, String creativeId) {
        this.bid = bid;
        this.creativeId = creativeId;
    }

    public double getBid() {
        return bid;
    }

    public String getCreativeID() {
        return creativeId;
    }
}
