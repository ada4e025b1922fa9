// Stand-in for the ThinkingData analytics SDK (TDAnalytics): keeps the install's distinct id and
// the super properties in its own SharedPreferences, merges the super properties into each
// tracked event and prints what it receives instead of sending it.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TDAnalytics {
    private static Context context;

    public static synchronized void init(Context ctx, String appId, String serverUrl) {
        context = ctx.getApplicationContext();
        System.out.println("ThinkingData: init " + appId + " " + serverUrl);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("thinkingdata_stub", Context.MODE_PRIVATE);
    }

    public static synchronized String getDistinctId() {
        String id = prefs().getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString("distinct_id", id).apply();
        }
        return id;
    }

    /**
     * The account id is stored, but track never adds it to events, while ThinkingData's SDK sends
     * it with each later event.
     */
    public static synchronized void login(String accountId) {
        prefs().edit().putString("account_id", accountId).apply();
        System.out.println("ThinkingData: login " + accountId);
    }

    private static JSONObject superProperties() {
        try {
            return new JSONObject(prefs().getString("super_properties", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void putAll(JSONObject to, JSONObject from) {
        if (from == null) return;
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        JSONObject all = superProperties();
        putAll(all, properties);
        prefs().edit().putString("super_properties", all.toString()).apply();
        System.out.println("ThinkingData: setSuperProperties " + properties);
    }

    public static synchronized void unsetSuperProperty(String key) {
        JSONObject all = superProperties();
        all.remove(key);
        prefs().edit().putString("super_properties", all.toString()).apply();
        System.out.println("ThinkingData: unsetSuperProperty " + key);
    }

    public static synchronized void clearSuperProperties() {
        prefs().edit().remove("super_properties").apply();
        System.out.println("ThinkingData: clearSuperProperties");
    }

    /** The event's own properties win over super properties of the same name. */
    public static synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = superProperties();
        putAll(event, properties);
        System.out.println("ThinkingData: track " + eventName + " " + event);
    }

    public static void userSet(JSONObject properties) {
        System.out.println("ThinkingData: userSet " + properties);
    }

    public static void userSetOnce(JSONObject properties) {
        System.out.println("ThinkingData: userSetOnce " + properties);
    }

    public static void userAdd(JSONObject properties) {
        System.out.println("ThinkingData: userAdd " + properties);
    }

    public static TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(context);
    }
}
