// Stand-in for TopOn's (Anythink) ATAdInfo: what the mediation knows of a filled ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final int networkFirmId;
    private final double ecpm;

    ATAdInfo(int networkFirmId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "networkFirmId=" + networkFirmId + ",ecpm=" + ecpm;
    }
}
