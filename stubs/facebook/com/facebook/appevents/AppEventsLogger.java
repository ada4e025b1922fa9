// Stand-in for the Facebook SDK's app events logger: prints each event and purchase it receives
// instead of sending it.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * The context argument is ignored here.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        System.out.println("Facebook: logEvent " + eventName + " " + toJson(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        System.out.println("Facebook: logEvent " + eventName + " " + valueToSum + " " + toJson(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        System.out.println("Facebook: logPurchase " + purchaseAmount + " " + currency + " " + toJson(parameters));
    }

    private static JSONObject toJson(Bundle bundle) {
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
