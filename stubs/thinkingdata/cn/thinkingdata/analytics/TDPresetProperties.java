// Stand-in for the ThinkingData SDK's preset properties: this device's and app's values, read
// from Android.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TDPresetProperties {
    private final JSONObject properties = new JSONObject();

    TDPresetProperties(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            // Only these ten keys are filled, while ThinkingData's preset properties also carry
            // others such as #device_id and #network_type.
            properties.put("#os", "Android");
            properties.put("#os_version", Build.VERSION.RELEASE);
            properties.put("#manufacturer", Build.MANUFACTURER);
            properties.put("#device_model", Build.MODEL);
            properties.put("#bundle_id", context.getPackageName());
            properties.put("#app_version",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            properties.put("#screen_width", metrics.widthPixels);
            properties.put("#screen_height", metrics.heightPixels);
            properties.put("#system_language", Locale.getDefault().getLanguage());
            properties.put("#zone_offset", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject toEventPresetProperties() {
        return properties;
    }
}
