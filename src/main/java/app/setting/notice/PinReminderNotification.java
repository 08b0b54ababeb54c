/*
 * Shows or removes the pinned bar according to the resident bar setting. show can be called again
 * whenever the setting changes, since it always uses one notification id and one channel, so each
 * call replaces or cancels the same notification.
 */
package app.setting.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util2.AppPrefs;

import com.welralix.activity.NotiReceiverActivity;

import fish.schedule.todo.reminder.R;

/**
 * The pinned bar: an ongoing notification that opens the app, shown while the setting is on
 * (AppPrefs.isResidentBarEnable) and removed when it is off.
 */
public class PinReminderNotification {
    public static final int NOTIFICATION_ID = 1000001;
    public static final String CHANNEL_ID = "todo_pin";

    public static void show(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the setting off, the bar is cancelled and no channel or intent is built.
        if (!AppPrefs.isResidentBarEnable()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Channels exist only from Android 8; creating one whose id already exists is allowed, so
        // every call may do it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.todo_alarms_pin_bar), NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, NotiReceiverActivity.class);
        intent.putExtra("noti_type", "pinreminder");
        intent.putExtra("noti_url", "todopage://home");
        // FLAG_UPDATE_CURRENT puts these extras into a matching pending intent; FLAG_IMMUTABLE is
        // required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 22009, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.j6)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.todo_alarms_pin_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build());
    }
}
