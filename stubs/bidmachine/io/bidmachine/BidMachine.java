// Stand-in for BidMachine's BidMachine: initialized with a source id; holds the stand-in bidder's price.
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    /**
     * What the stand-in's bidder bids in every auction; an auction whose highest floor is above it
     * has no fill. A test sets null for a bid that fills with no auction result.
     */
    public static Double bidPrice = 2.0;

    static boolean initialized;

    public static void initialize(Context context, String sourceId) {
        System.out.println("BidMachine: initialize " + sourceId);
        initialized = sourceId != null && !sourceId.isEmpty();
    }
}
