// Stand-in for BidMachine's PriceFloorParams: the price floors of a request.
package io.bidmachine;

import java.util.ArrayList;
import java.util.List;

public class PriceFloorParams {
    final List<Double> floors = new ArrayList<>();

    public PriceFloorParams addPriceFloor(double price) {
        floors.add(price);
        return this;
    }

    double highest() {
        double highest = 0;
        for (double floor : floors) highest = Math.max(highest, floor);
        return highest;
    }
}
