// Stand-in for BidMachine's PriceFloorParams: a request's price floors.
package io.bidmachine;

import java.util.ArrayList;
import java.util.List;

public class PriceFloorParams {
    final List<Double> floors = new ArrayList<>();

    public PriceFloorParams addPriceFloor(double price) {
        floors.add(price);
        return this;
    }
}
