// Stand-in for Play Billing Library's BillingClientStateListener (see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
