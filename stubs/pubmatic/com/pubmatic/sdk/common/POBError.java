// Stand-in for PubMatic OpenWrap's POBError: an error code and message.
package com.pubmatic.sdk.common;

public class POBError {
    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "POBError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
