// Stand-in for AdMob's FullScreenContentCallback: what a shown full-screen ad tells.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}
}
