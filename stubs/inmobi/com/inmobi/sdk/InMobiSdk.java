// Stand-in for InMobi's InMobiSdk: initializes on the main looper; ads load only once it is initialized.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    public static final String IM_GDPR_CONSENT_IAB = "gdpr_consent";
    private static boolean initialized;

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        System.out.println("InMobi: init " + accountId + " consent=" + consentObject);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = accountId != null && !accountId.isEmpty();
            listener.onInitializationComplete(initialized ? null : new Error("Account id cannot be empty"));
        });
    }

    public static boolean isSDKInitialized() { return initialized; }

    /**
     * Only prints the ids, while InMobi's SDK hands them on with its ad requests.
     */
    public static void setPublisherProvidedUnifiedId(JSONObject ids) {
        System.out.println("InMobi: setPublisherProvidedUnifiedId " + ids);
    }
}
