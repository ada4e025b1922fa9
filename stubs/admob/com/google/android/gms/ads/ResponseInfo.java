// Stand-in for Google Mobile Ads' ResponseInfo (AdMob): the id of the response that served an ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String responseId;

    ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
