// Stand-in for InMobi's InMobiAdRequestStatus: why a placement brought no ad.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public final String message;

    InMobiAdRequestStatus(String message) { this.message = message; }
}
