// Stand-in for InMobi's AdMetaInfo: the bid and creative of a served ad.
package com.inmobi.ads;

public class AdMetaInfo {
    public final double bid;
    public final String creativeID;

    AdMetaInfo(double bid, String creativeID) {
        this.bid = bid;
        this.creativeID = creativeID;
    }
}
