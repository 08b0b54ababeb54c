package com.welralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welralix.alarm.AlarmReceiver;
import com.welralix.module.notes.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotiReceiverActivityTest {

    @Test
    public void tapOnAReminderOpensTheAppsHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmReceiver.showTaskNotification(app, 1000003, "call", "10:00");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1000003);

        // Sending the PendingIntent makes Robolectric record the target activity on the
        // application's shadow, which is why the next started intent is read from app and not from
        // an activity.
        posted.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotiReceiverActivity.class.getName(), tap.getComponent().getClassName());
        NotiReceiverActivity trampoline = Robolectric.buildActivity(NotiReceiverActivity.class, tap).setup().get();
        Intent link = shadowOf(trampoline).getNextStartedActivity();
        assertEquals("todopage://home", link.getDataString());
        // Resolving through the package manager checks that an intent filter actually routes the
        // link to MainActivity, not just that the data string matches.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertTrue(trampoline.isFinishing());
    }
}
