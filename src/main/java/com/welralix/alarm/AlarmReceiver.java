package com.welralix.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import reminder.alarm.AlarmScheduler;
import analytics.AnalyticsTracker;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DebugLog;
import app.util2.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welralix.MainApplication;
import com.welralix.activity.NotiReceiverActivity;
import com.welralix.bean.ReminderTaskBean;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Id 1000002 carries a JSON list of due tasks to notify. Any other id posts the daily reminder.
 * Both paths restart the scheduler at the next minute boundary.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Next id for a task notification, incremented after each post so tasks do not replace each
     * other; as a static field it restarts at 1000003 whenever the process is recreated.
     */
    public static int taskReminderIndex = 1000003;
    public static int defaultImportance = NotificationManager.IMPORTANCE_HIGH;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing id reads as -1 and so takes the daily-reminder branch.
        final int alarmId = intent.getIntExtra("id", -1);
        DebugLog.logTagged("Reminder", "onReceive", "received alarmId = " + alarmId);

        if(alarmId == 1000002) {
            // 待办提醒
            String needReminderTaskJson = intent.getStringExtra("rmd_task_array");
            ArrayList<ReminderTaskBean> needReminderTasks = null;
            if(!StringUtils.isBlank(needReminderTaskJson)) {
                DebugLog.logTagged("Reminder", "onReceive", "needReminderTask = " + needReminderTaskJson);
                // The TypeToken keeps the generic element type so Gson builds ReminderTaskBean
                // objects rather than maps.
                needReminderTasks = new Gson().fromJson(needReminderTaskJson, new TypeToken<ArrayList<ReminderTaskBean>>() {}.getType());
            }
            // A blank extra or an empty list posts nothing, but the scheduler is still restarted
            // below.
            if (needReminderTasks != null && needReminderTasks.size() > 0) {
                final String TAG = "Reminder";
                for (ReminderTaskBean bean : needReminderTasks) {
                    final String taskDesc = bean.getTaskContext();
                    final long pushTime = bean.getTaskTime();
                    String timeDesc;
                    // Today's tasks show only the time, other tasks in the current year add month
                    // and day, and the rest show the full year.
                    if(DateUtil.isToday(pushTime)) {
                        timeDesc = DateUtil.format(pushTime, DateUtil.timePattern);
                    }
                    else if(DateUtil.isSameYear(System.currentTimeMillis(), pushTime)) {
                        timeDesc = DateUtil.format(pushTime, DateUtil.monthDayTimeSlashPattern);
                    }
                    else {
                        timeDesc = DateUtil.format(pushTime, DateUtil.yearMonthDayTimePattern);
                    }
                    // Post-increment: the first task is posted as 1000003 and the counter is left
                    // at 1000004 for the next.
                    showTaskNotification(context, taskReminderIndex++, taskDesc, timeDesc);

                    DebugLog.logTagged(TAG, "onReceive", "TASK_REMINDER_INDEX = " + taskReminderIndex);
                }
            }
        }
        else {
            reschedule(context);
        }

        // Stays 0 if reading the clock fails, giving a full 60 second delay.
        int second = 0;
        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Example: at 09:15:45 second is 45, so the delay is 1000 * (60 - 45) = 15000 ms and
            // the restart runs at 09:16:00.
            second = calendar.get(Calendar.SECOND);
        } catch (Exception e) {
        }

        // Restart the scheduler at the beginning of the next minute
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the scheduler is swallowed so it cannot crash the main
                    // thread.
                    AlarmScheduler.getInstance().start(context);
                } catch (Exception e) {}
            }
        }, 1000 * (60 - second));
    }

    /**
     * The daily reminder (alarm 101, or one the scheduler found missed): posts it with the next
     * title in turn and the user's phrase, and stamps the time so that a missed one is sent once.
     */
    public static void reschedule(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.todo_alarms_daily_titles);
        // The stored index is 1-based and advances by one with wrap-around: with three titles, a
        // stored 0 gives 1 (titles[0]), 2 gives 3 (titles[2]), and 3 gives 3 % 3 + 1 = 1 again.
        // The title array must be non-empty, since a zero length would divide by zero.
        int titleIndex = AppPrefs.getNotifyTitleIndex() % titles.length + 1;
        // Saved before posting, and the same index is carried in the content intent as
        // dailyReminderTitleIndex.
        AppPrefs.setNotifyTitleIndex(titleIndex);
        String phrase = AppPrefs.getReminderPhrase();
        createChannel(context);
        // Request code 22008 with FLAG_UPDATE_CURRENT means each daily post rewrites the extras of
        // one shared PendingIntent rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 22008, createDailyIntent("todopage://home", titleIndex),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, "todo_reminder")
                .setSmallIcon(R.drawable.j6)
                .setContentTitle(titles[titleIndex - 1])
                .setContentText(StringUtils.isBlank(phrase) ? context.getString(R.string.todo_alarms_daily_text) : phrase)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, notification);
        AppPrefs.setLastReminderTime(System.currentTimeMillis());
    }

    /**
     * Creating a channel whose id already exists is allowed by the platform, which is why both
     * posting paths call this every time.
     */
    public static void createChannel(Context context) {
        final String CHANNEL_ID = "todo_reminder";
        final int DEFAULT_IMPORTANCE = NotificationManager.IMPORTANCE_HIGH;

        // Channels exist only from API 26; below it the builder's channel id is ignored and
        // nothing is created here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = "todoList";
            String description = "Reminder";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, DEFAULT_IMPORTANCE);
            channel.setDescription(description);
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Posts one task reminder that opens NotiReceiverActivity with type "taskReminder", then
     * records the show event for analytics.
     */
    public static void showTaskNotification(Context context, int notificationIndex, String taskDesc, String timeDesc) {
        final String CHANNEL_ID = "todo_reminder";
        createChannel(context);

        Context appContext = MainApplication.getInstance();
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent notificationIntent = new Intent(appContext, NotiReceiverActivity.class);
        String notiType = "taskReminder";
        notificationIntent.putExtra("noti_type", notiType);
        notificationIntent.putExtra("noti_url", "todopage://home");
        // All task notifications share request code 22007 and the same extras, so they resolve to
        // one PendingIntent, used both as the tap action and as the full-screen intent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 22007, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Priority 2 is the highest compat priority, which sets how prominent the alert is on
        // devices below API 26, where channel importance does not apply.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.j6)
                .setContentTitle(taskDesc)
                .setContentIntent(pendingIntent)
                .setPriority(2)
                .setContentText((CharSequence) timeDesc)
                .setVibrate(new long[]{0, 100, 100, 100})
                .setShowWhen(true)
                .setFullScreenIntent(pendingIntent, true)
                .setAutoCancel(true);

        final Notification receivedNotification = notificationBuilder.build();
        final int id = notificationIndex;
        // The caller supplies a distinct id per task, so notify adds a new notification instead of
        // replacing the previous one.
        notificationManager.notify(id, receivedNotification);

        AnalyticsTracker.getInstance().trackNotificationShow(notiType);
    }

    /**
     * The notiType argument is stored under "noti_url", while "noti_type" is always "planday";
     * resourceIndex is the 1-based title index chosen by reschedule.
     */
    public static Intent createDailyIntent(String notiType, int resourceIndex) {
        Intent intent = new Intent(MainApplication.getInstance(), NotiReceiverActivity.class);
        intent.putExtra("noti_type", "planday");
        intent.putExtra("noti_url", notiType);
        intent.putExtra("dailyReminderTitleIndex", resourceIndex);
        return intent;
    }
}
