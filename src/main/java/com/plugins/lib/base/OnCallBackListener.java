package com.plugins.lib.base;

/**
 * One answer, as text.
 */
public interface OnCallBackListener {
    void onCallBack(String s);
}
