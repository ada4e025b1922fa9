// Stand-in for BidMachine's AuctionResult: the winning bid's price and creative.
package io.bidmachine.models;

public class AuctionResult {
    public final double price;
    public final String creativeId;

    public AuctionResult(double price, String creativeId) {
        this.price = price;
        this.creativeId = creativeId;
    }
}
