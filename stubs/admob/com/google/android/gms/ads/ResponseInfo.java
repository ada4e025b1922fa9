// Stand-in for AdMob's ResponseInfo: the id of the response that served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    public final String responseId;

    ResponseInfo(String responseId) { this.responseId = responseId; }
}
