package com.plugins.lib.base;

/**
 * The outcome of one request of NetWorkHelper.
 */
public interface NetWorkListener {
    /** A 2xx answer, with its body. */
    void onRequestSuccess(String data);

    /** Any other HTTP code with the answer's body, or -1 with the error when no answer came. */
    void onRequestFailed(int code, String msg);
}
