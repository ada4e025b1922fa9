// Stand-in for the Adjust SDK's listener that receives the install's Adjust device id.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
