// Stand-in for SafeDK's network bridge, through which instrumented SDK code opens its streams:
// opens the connection's input stream and prints the URL.
package com.safedk.android.internal.partials;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class MobileFuseNetworkBridge {
    public static InputStream urlConnectionGetInputStream(URLConnection connection) throws IOException {
        System.out.println("SafeDK: urlConnectionGetInputStream " + connection.getURL());
        return connection.getInputStream();
    }
}
