// Stand-in for Play Billing Library's BillingResult: the response code of a billing call.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;

    public static BillingResult newBuilder() { return new BillingResult(); }

    public BillingResult setResponseCode(int responseCode) { this.responseCode = responseCode; return this; }

    public BillingResult build() { return this; }

    public int getResponseCode() { return responseCode; }
}
