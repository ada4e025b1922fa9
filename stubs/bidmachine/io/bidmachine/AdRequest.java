// Stand-in for BidMachine's AdRequest: runs the stand-in's auction on the main looper, hears the mediation's outcome.
package io.bidmachine;

import android.os.Handler;
import android.os.Looper;

import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.function.Consumer;

public abstract class AdRequest {
    private static int auctions;
    private final String placementId;
    private final PriceFloorParams floors;
    private boolean destroyed;

    protected AdRequest(Builder<?> builder) {
        placementId = builder.placementId;
        floors = builder.floors;
    }

    /** Loads the ad: its auction result (null when the bid came with no price), or the error. */
    public void auction(String format, Consumer<AuctionResult> loaded, Consumer<BMError> failed) {
        // The auction is decided locally here, not by BidMachine's servers, and its result arrives
        // on the next turn of the main looper.
        System.out.println("BidMachine: load " + format + " " + placementId + " floors=" + floors.floors);
        // The bid is read when auction is called, so changing BidMachine.bidPrice afterwards does
        // not affect a request already in flight.
        Double bid = BidMachine.bidPrice;
        new Handler(Looper.getMainLooper()).post(() -> {
            // A request destroyed before the posted task runs reports neither loaded nor failed.
            if (destroyed) return;
            // Any floor above the bid refuses the fill. For example, floors [1.0, 3.0] with a bid
            // of 2.0 give "No fill", and a null bid never counts as under a floor.
            boolean underFloor = bid != null && floors.floors.stream().anyMatch(floor -> floor > bid);
            if (!BidMachine.initialized) failed.accept(new BMError(1, "BidMachine is not initialized"));
            else if (underFloor) failed.accept(new BMError(2, "No fill"));
            else loaded.accept(bid == null ? null : new AuctionResult(bid, "bm-" + placementId + "-" + ++auctions));
        });
    }

    public void notifyMediationWin() {
        System.out.println("BidMachine: notifyMediationWin " + placementId);
    }

    public void notifyMediationLoss(String winnerNetwork, Double winnerPrice) {
        System.out.println("BidMachine: notifyMediationLoss " + placementId + " " + winnerNetwork + " " + winnerPrice);
    }

    public void destroy() { destroyed = true; }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        String placementId = "";
        PriceFloorParams floors = new PriceFloorParams();

        public B setPlacementId(String placementId) {
            this.placementId = placementId;
            return (B) this;
        }

        public B setPriceFloorParams(PriceFloorParams floors) {
            this.floors = floors;
            return (B) this;
        }
    }
}
