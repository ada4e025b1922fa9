// Stand-in for BidMachine's BidMachine: initialized with a source id.
package io.bidmachine;

import android.content.Context;

public final class BidMachine {
    /** What the stand-in's bidder bids: no fill under a higher floor; a test sets null for a fill with no auction result. */
    public static Double bidPrice = 2.0;
    static boolean initialized;

    public static void initialize(Context context, String sourceId) {
        System.out.println("BidMachine: initialize " + sourceId);
        initialized = sourceId != null && !sourceId.isEmpty();
    }
}
