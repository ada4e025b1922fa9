/*
 * only() reads ad_config.json from the activity's assets and, in every list under "units", removes
 * each entry whose "network" differs; an entry without a network string makes getString throw.
 * run() passes the result to AdController.init with the controller's current config, then runs
 * posted main-looper work.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.plugin.sdk.AdController;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Runs AdController again on the shipped ad configuration with only one network's units. */
public class AdConfigs {
    public static JSONObject only(Activity activity, String network) throws Exception {
        JSONObject json = new JSONObject(new String(activity.getAssets().open("ad_config.json").readAllBytes()));
        JSONObject units = json.getJSONObject("units");
        for (Iterator<String> kinds = units.keys(); kinds.hasNext(); ) {
            JSONArray list = units.getJSONArray(kinds.next());
            // Walks backwards so that removing index i does not shift entries still to be visited.
            for (int i = list.length() - 1; i >= 0; i--) {
                if (!network.equals(list.getJSONObject(i).getString("network"))) list.remove(i);
            }
        }
        return json;
    }

    public static void run(Activity activity, JSONObject json) {
        AdController.init(activity, AdController.INSTANCE.getConfig(), json);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
