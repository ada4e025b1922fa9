// Stand-in for TopOn's ATAdInfo: what the mediation knows of a filled ad.
package com.anythink.core.api;

public class ATAdInfo {
    public final int networkFirmId;
    public final double ecpm;

    ATAdInfo(int networkFirmId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
    }

    @Override
    public String toString() { return "networkFirmId=" + networkFirmId + ",ecpm=" + ecpm; }
}
