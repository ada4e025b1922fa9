// Stand-in for PubMatic's POBError: an error code and message.
package com.pubmatic.sdk.common;

public class POBError {
    public final int errorCode;
    public final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
