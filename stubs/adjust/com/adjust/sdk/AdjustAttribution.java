// Stand-in for the Adjust SDK's attribution: which tracker, network and campaign brought the install.
package com.adjust.sdk;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
