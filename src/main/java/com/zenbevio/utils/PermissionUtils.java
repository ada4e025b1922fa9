package com.zenbevio.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class PermissionUtils {
    // Whether the user allows this app's notifications.
    public static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
