/*
 * Builds and shows a notification from the broadcast's tag, content, button and title extras. For
 * tags 1 and 2 it then calls Notification.resetNotic with the same values.
 */
package com.zenbevio.csharp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取标签
        int tag = intent.getIntExtra("tag",-1);
        //content 内容，btnText 按钮文字，titleText 标题
        String content = intent.getStringExtra("content");
        String btnText = intent.getStringExtra("btnText");
        String titleText = intent.getStringExtra("titleText");
        // The title and text come from string resources, while the extras fill the custom layouts
        // that showNotification inflates.
        new NotificationBuilder(context,tag)
                .setIcon(R.mipmap.ic_small_icon)
                .setLargeIcon(context,R.mipmap.ic_launcher)
                .setColor("#be6b40")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_small_title))
                .showNotification(new Intent(context, GameActivity.class),tag,content,btnText,titleText);
        //重复提醒
        if(tag == 1 || tag == 2){
            // Other tags, including -1 when the extra is missing, are shown once and not passed
            // on.
            Notification.resetNotic(context, "86400", Integer.toString(tag), content, btnText, titleText);
        }
    }
}
