// Stand-in for AdMob's LoadAdError: why a request brought no ad (3: no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    LoadAdError(int code, String message) { super(code, message); }
}
