// Stand-in for the Adjust SDK's start configuration.
package com.adjust.sdk;

import android.content.Context;

/**
 * Token and environment are stored unchecked here; Adjust's config validates both.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionChangedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChangedListener = listener;
    }
}
