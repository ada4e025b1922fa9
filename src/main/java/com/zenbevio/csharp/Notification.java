package com.zenbevio.csharp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Local notifications: the scripts set an alarm that NoticeReceiver turns into a notification.
 */
public class Notification {
    // One pending intent per tag: setting a tag again replaces its alarm and texts.
    public static void resetNotic(Context context, String seconds, String tag, String content, String btnText, String titleText) {
        int id = Integer.parseInt(tag);
        Intent intent = new Intent(context, NoticeReceiver.class);
        intent.putExtra("tag", id);
        intent.putExtra("content", content);
        intent.putExtra("btnText", btnText);
        intent.putExtra("titleText", titleText);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + Long.parseLong(seconds) * 1000, pendingIntent);
    }
}
