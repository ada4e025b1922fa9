// Stand-in for Firebase Analytics: prints each event and user property it receives instead of
// sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        System.out.println("Firebase: logEvent " + name + " " + toJson(params));
    }

    public void setUserProperty(String name, String value) {
        System.out.println("Firebase: setUserProperty " + name + " " + value);
    }

    /** The bundle as JSON: string values quoted, numbers as numbers; null stays null. */
    static JSONObject toJson(Bundle bundle) {
        if (bundle == null) return null;
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
