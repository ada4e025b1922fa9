/*
 * Wraps one of two notification builders chosen by API level: NotificationCompat.Builder below API
 * 26, and otherwise the platform Notification.Builder with a NotificationChannel whose id is the
 * tag as text. Only one builder is non-null, and each setter applies to that builder and returns
 * this for chaining. showNotification is the last call in the chain: it adds the tag to the launch
 * intent, fills small and big custom layouts, registers the channel on API 26+, and posts with id
 * 0. It posts nothing if the intent is null or notifications are disabled.
 */
package com.zenbevio.csharp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenbevio.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationBuilder {
    private Context mContext;
    /**
     * Non-null only on API 26+, the case where mCompatBuilder stays null.
     */
    private android.app.Notification.Builder mBuilder = null;
    private NotificationCompat.Builder mCompatBuilder = null;
    /**
     * Created only on API 26+. Its id always matches the channel id given to mBuilder.
     */
    private NotificationChannel mChannel = null;

    public NotificationBuilder(Context context, int tag) {
        mContext = context;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mCompatBuilder = new NotificationCompat.Builder(context);
            // On older devices, tag 0 gets no default sound and every other tag does.
            if (tag != 0) {
                mCompatBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND);
            }
            mCompatBuilder.setAutoCancel(true);
        } else {
            // The channel id is the tag as text, e.g. tag 2 gives "2". The channel created below
            // uses the same id.
            mBuilder = new android.app.Notification.Builder(context, tag + "");
            mBuilder.setAutoCancel(true);
            // On API 26+ sound is controlled by the channel, so tag 0 stays silent through its
            // channel even with this default.
            mBuilder.setDefaults(android.app.Notification.DEFAULT_SOUND);
            if (tag != 0) {
                // A non-zero tag gets default importance with the system notification sound; tag 0
                // gets low importance and no sound.
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, android.app.Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                mChannel = new NotificationChannel(tag + "", "notice", NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(true);
                mChannel.setShowBadge(true);
                mChannel.setSound(null, null);
            }
        }
    }

    //设置通知图标
    public NotificationBuilder setIcon(int iconId) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setSmallIcon(iconId);
        }
        if (mBuilder != null) {
            mBuilder.setSmallIcon(iconId);
        }
        return this;
    }

    //设置通知大图标
    public NotificationBuilder setLargeIcon(Context context, int iconId) {
        if (mCompatBuilder != null) {
            // The bitmap is decoded from the resource each time this is called.
            mCompatBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
        }
        if (mBuilder != null) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
        }
        return this;
    }

    //设置通知颜色
    public NotificationBuilder setColor(String color) {
        if (mCompatBuilder != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            mCompatBuilder.setColor(Color.parseColor(color));
        }
        if (mBuilder != null) {
            mBuilder.setColor(Color.parseColor(color));
        }
        return this;
    }

    //设置内容标题
    public NotificationBuilder setContentTitle(String title) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentTitle(title);
        }
        if (mBuilder != null) {
            mBuilder.setContentTitle(title);
        }
        return this;
    }

    //设置内容文字
    public NotificationBuilder setContentText(String text) {
        if (mCompatBuilder != null) {
            mCompatBuilder.setContentText(text);
        }
        if (mBuilder != null) {
            mBuilder.setContentText(text);
        }
        return this;
    }

    //展示通知
    public void showNotification(Intent notificationIntent,int tag,String content,String btnText,String titleText) {
        if (notificationIntent == null)
            return;

        // Returns without posting when PermissionUtils reports notifications disabled, so the
        // caller gets no signal.
        if(!PermissionUtils.isNotificationsEnabled(mContext)){
            return ;
        }
        // The tag goes into the intent so the launched activity can read it.
        notificationIntent.putExtra("tag", tag);
        // FLAG_IMMUTABLE supplies the explicit mutability flag that Android 12 and later require;
        // FLAG_UPDATE_CURRENT gives the tap this notification's tag rather than an earlier one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The list always holds two entries: index 0 is the small layout and index 1 is the big
        // one.
        List<Integer> layouts = getLayoutByTag();
        int smallLayout = layouts.get(0);
        int bigLayout = layouts.get(1);
        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setContentIntent(pendingIntent);
                //小视图
                RemoteViews smallContentView = new RemoteViews(mContext.getPackageName(), smallLayout);
                mBuilder.setCustomContentView(smallContentView);
                smallContentView.setTextViewText(R.id.textSmallTitle,titleText);
                smallContentView.setTextViewText(R.id.textSmallContent,content);
                smallContentView.setTextViewText(R.id.textSmallBtn,btnText);
                //大视图
                RemoteViews bigContentView = new RemoteViews(mContext.getPackageName(), bigLayout);
                mBuilder.setCustomBigContentView(bigContentView);
                bigContentView.setTextViewText(R.id.textBigTitle,titleText);
                bigContentView.setTextViewText(R.id.textBigContent,content);
                bigContentView.setTextViewText(R.id.textBigBtn,btnText);

                // The channel is registered just before building, so the channel id that mBuilder
                // uses exists when the notification is posted.
                notificationManager.createNotificationChannel(mChannel);
                android.app.Notification notification = mBuilder.build();
                // Every notification uses id 0, so each new one replaces the last one shown.
                notificationManager.notify(0, notification);
            } else {
                // This path fills the same views as the API 26+ branch, but through the compat
                // builder and without a channel.
                mCompatBuilder.setContentIntent(pendingIntent);
                RemoteViews smallContentView = new RemoteViews(mContext.getPackageName(), smallLayout);
                mCompatBuilder.setCustomContentView(smallContentView);
                smallContentView.setTextViewText(R.id.textSmallTitle,titleText);
                smallContentView.setTextViewText(R.id.textSmallContent,content);
                smallContentView.setTextViewText(R.id.textSmallBtn,btnText);

                RemoteViews bigContentView = new RemoteViews(mContext.getPackageName(), bigLayout);
                mCompatBuilder.setCustomBigContentView(bigContentView);
                bigContentView.setTextViewText(R.id.textBigTitle,titleText);
                bigContentView.setTextViewText(R.id.textBigContent,content);
                bigContentView.setTextViewText(R.id.textBigBtn,btnText);


                android.app.Notification notification = mCompatBuilder.build();

                notificationManager.notify(0, notification);
            }
        }
    }

    /**
     * 获取自定义Notification样式
     */
    private List<Integer> getLayoutByTag() {
        // The tag is not read here; every call returns the same two layouts.
        List<Integer> layouts = new ArrayList<>();
        layouts.add(R.layout.notification_small);
        layouts.add(R.layout.notification_big);

        return layouts;
    }
}
