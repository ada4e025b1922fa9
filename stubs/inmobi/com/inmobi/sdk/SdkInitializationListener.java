// Stand-in for InMobi's SdkInitializationListener: the end of init, with its error or null.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
