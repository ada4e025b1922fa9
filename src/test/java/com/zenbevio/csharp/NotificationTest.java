/*
 * Tests Notification.resetNotic and the NoticeReceiver it schedules, through Robolectric's shadow
 * alarm and notification managers. fire() sets an alarm, checks its trigger time, sends its
 * pending intent by hand and idles the main looper so the receiver posts. The tag decides the
 * behaviour: tag 1 schedules itself again a day later, tag 0 gets a low-importance channel with no
 * sound, tags 0 and 3 fire once, and nothing is posted while notifications are disabled.
 */
package com.zenbevio.csharp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    // Sets the alarm as the scripts do, then lets Android deliver its broadcast to NoticeReceiver.
    private void fire(String seconds, String tag) throws Exception {
        Notification.resetNotic(app, seconds, tag, "Come back", "Play", "Your reward");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // For "5", Long.parseLong gives 5, times 1000 = 5000 ms after the current elapsed
        // realtime.
        assertEquals(SystemClock.elapsedRealtime() + Long.parseLong(seconds) * 1000, alarm.triggerAtTime);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String texts(RemoteViews views, int... ids) {
        // Inflates the RemoteViews into a real view and joins the texts of the given TextViews,
        // each followed by |.
        android.view.View view = views.apply(app, new FrameLayout(app));
        String texts = "";
        for (int id : ids) texts += ((TextView) view.findViewById(id)).getText() + "|";
        return texts;
    }

    @Test
    public void alarmPostsTheNotificationAndTag1Repeats() throws Exception {
        fire("5", "1");
        android.app.Notification n = shadowOf(manager).getAllNotifications().get(0);
        // The standard title is Game, while the custom small and big views carry the title,
        // content and button texts passed in.
        assertEquals("Game", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Your reward|Come back|Play|", texts(n.contentView, R.id.textSmallTitle, R.id.textSmallContent, R.id.textSmallBtn));
        assertEquals("Your reward|Come back|Play|", texts(n.bigContentView, R.id.textBigTitle, R.id.textBigContent, R.id.textBigBtn));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("tag", -1));

        ShadowAlarmManager.ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        // 86400_000 ms is one day: tag 1 schedules itself again with the same content.
        assertEquals(SystemClock.elapsedRealtime() + 86400_000L, again.triggerAtTime);
        assertEquals("Come back", shadowOf(again.operation).getSavedIntent().getStringExtra("content"));
    }

    @Test
    public void tag0HasAQuietChannelAndTagsOtherThan1And2FireOnce() throws Exception {
        fire("5", "0");
        fire("5", "3");
        // Tags 0 and 3 leave no alarm behind.
        assertNull(alarms.peekNextScheduledAlarm());
        // The latest notification's tap carries its own tag, not the first one's.
        assertEquals(3, shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent().getIntExtra("tag", -1));
        // Each tag gets its own channel, whose id is the tag.
        NotificationChannel quiet = manager.getNotificationChannel("0");
        NotificationChannel other = manager.getNotificationChannel("3");
        assertEquals(NotificationManager.IMPORTANCE_LOW, quiet.getImportance());
        assertNull(quiet.getSound());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, other.getImportance());
        assertNotNull(other.getSound());
    }

    @Test
    public void nothingIsPostedWhenNotificationsAreOff() throws Exception {
        shadowOf(manager).setNotificationsEnabled(false);
        // With notifications disabled the alarm still fires, yet no notification is recorded.
        fire("5", "3");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
