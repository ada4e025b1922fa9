// Stand-in for the Adjust SDK's listener that receives the attribution asked for.
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
