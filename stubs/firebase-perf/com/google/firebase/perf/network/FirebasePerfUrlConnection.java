// Stand-in for Firebase Performance Monitoring's URL-connection instrumentation: hands the
// connection back as it is and prints which URL it would have timed.
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        System.out.println("FirebasePerf: instrument " + ((URLConnection) connection).getURL());
        return connection;
    }
}
