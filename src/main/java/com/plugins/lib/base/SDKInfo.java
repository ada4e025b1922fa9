/*
 * Sends messages to the debug log under one tag, preceded by the tag list.
 */
package com.plugins.lib.base;

import android.util.Log;

import java.util.List;

/**
 * The SDK's debug log.
 */
public class SDKInfo {
    public static void d(List<String> tags, Object msg) {
        Log.d("SDKInfo", tags + " " + msg);
    }
}
