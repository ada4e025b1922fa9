package com.plugins.lib.base;

/**
 * An answer as text, or a failure with its code and message.
 */
public interface OnCallBackDelegate {
    void onSuccess(String s);

    void onFailure(int code, String msg);
}
