// Stand-in for BidMachine's BMError: why a request brought no ad.
package io.bidmachine.utils;

public class BMError {
    public final int code;
    public final String message;

    public BMError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
