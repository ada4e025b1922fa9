// Stand-in for AdMob's AdError: an error code and message.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() { return "{code=" + code + ", message=" + message + "}"; }
}
