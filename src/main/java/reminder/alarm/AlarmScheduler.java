/*
 * Schedules two alarm-clock broadcasts to AlarmReceiver through the application context held in
 * the singleton: a daily reminder under request code 101 and a pending-task alarm under request
 * code 1000002. start chooses between reschedule and cancelAll from the reminder preference.
 * reschedule cancels both PendingIntents first and then recreates them. When no valid reminder
 * time is stored, scheduleDailyReminder may instead broadcast the daily reminder at once,
 * depending on the current hour and the time of the last reminder.
 */
package reminder.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.calendar.SyncHelper;
import app.util2.DebugLog;
import app.util2.AppPrefs;
import app.util2.StringUtils;

import com.google.gson.Gson;
import com.welralix.MainApplication;
import com.welralix.alarm.AlarmReceiver;
import com.welralix.bean.ReminderTaskBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Alarm scheduling
 * <p>
 * Schedules the daily reminder alarm and the alarm for pending reminder tasks.
 * Without a configured reminder time the daily alarm is set to 06:00.
 */
public class AlarmScheduler {


    public static AlarmScheduler instance;
    public Context context;

    public AlarmScheduler() {
        context = MainApplication.getInstance();
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) instance = new AlarmScheduler();
            }
        }
        return instance;
    }


    /**
     * Any exception from scheduling or cancelling is swallowed, so a failure partway leaves the
     * alarms as they were at that point and is not reported to the caller.
     */
    public void start(Context ctx) {
        if (context == null) context = ctx;
        try{
            if (AppPrefs.isReminderEnable()) {
                reschedule();
            } else {
                cancelAll();
            }
        }catch (Exception e){

        }
    }

    /**
     * Cancels the PendingIntent with request code 1000002, the one scheduleReminderTask creates.
     * PendingIntent matching ignores extras, so this bare intent still matches that task alarm.
     */
    public void cancelReminder() {
        DebugLog.logTagged("AlarmManager", "startReminder", "cancelReminderTask");
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 1000002, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingAlarmIntent);
    }

    public void reschedule() {
        // Cancelling first keeps an old task alarm from surviving when the new task list has no
        // future reminder, since scheduleReminderTask then sets nothing.
        cancelAll();
        //schedule the daily reminder
        scheduleDailyReminder();

        //schedule the alarm for the next pending reminder tasks
        scheduleReminderTask();
    }

    /**
     * Schedules the daily reminder alarm
     * <p>
     * When no reminder time is set, 06:00 is used and a reminder may be sent
     * right away if the last one is too old.
     */
    public void scheduleDailyReminder() {
        // needReset marks a missing or unparsable reminder time, which falls back to 06:00 and
        // turns on the catch-up checks below. If minute parses but hour does not, minute keeps its
        // parsed value, so minute 30 and hour x give 06:30.
        boolean needReset = false;
        int minute = 0;
        int hour;
        try {
            String minuteSt = AppPrefs.getReminderMinute();
            String hourSt = AppPrefs.getReminderHour();
            if (StringUtils.isBlank(minuteSt) || StringUtils.isBlank(hourSt)) {
                minute = 0;
                hour = 6;
                needReset = true;
            } else {
                minute = Integer.parseInt(minuteSt);
                hour = Integer.parseInt(hourSt);
            }
        } catch (Exception e) {
            hour = 6;
            needReset = true;
        }
        if (needReset) {
            Date mDate = new Date(System.currentTimeMillis());
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(mDate);
            int curDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            int curHour = mCalendar.get(Calendar.HOUR_OF_DAY);
            DebugLog.logTagged("AlarmManager", "startReminder", "curDay = " + curDay + " curHour = " + curHour);
            // Hour 14 falls in this first range, so the afternoon branch only sees hours 15 to 22.
            // Hours 23 to 7 skip both checks and go straight to scheduling.
            if (curHour >= 8 && curHour <= 14) {
                Calendar lastCalendar = Calendar.getInstance();
                long lastTime = AppPrefs.getLastReminderTime();
                DebugLog.logTagged("AlarmManager", "startReminder", "morning lastTime = " + lastTime);
                // With no reminder ever recorded, the reminder is broadcast now and no daily alarm
                // is set on this run.
                if (lastTime <= 0) {
                    Intent intent = new Intent(context, AlarmReceiver.class);
                    intent.putExtra("id", 101);
                    context.sendBroadcast(intent);
                    return;
                }
                Date lastDate = new Date(lastTime);
                lastCalendar.setTime(lastDate);
                int lastDay = lastCalendar.get(Calendar.DAY_OF_MONTH);
                int lastHour = lastCalendar.get(Calendar.HOUR_OF_DAY);
                DebugLog.logTagged("AlarmManager", "startReminder", "lastDay = " + lastDay + " lastHour = " + lastHour);
                // Only day-of-month values are compared. With today the 10th, a last reminder on
                // the 8th triggers, as does one on the 9th between 14:00 and 22:59.
                if (curDay - lastDay > 1 || (curDay - lastDay == 1 && lastHour >= 14 && lastHour <= 22)) {
                    Intent intent = new Intent(context, AlarmReceiver.class);
                    intent.putExtra("id", 101);
                    context.sendBroadcast(intent);
                    return;
                }
            } else if (curHour >= 14 && curHour <= 22) {
                long lastTime = AppPrefs.getLastReminderTime();
                DebugLog.logTagged("AlarmManager", "startReminder", "afternoon lastTime = " + lastTime);
                // Unlike the morning branch, this path does not return, so the daily alarm is
                // still scheduled afterward. The immediate broadcast is skipped for new users and
                // while an activity is active.
                if (lastTime <= 0) {
                    //first start, no reminder yet
                    if (!AppPrefs.isNewUser()) {
                        if (!MainApplication.getInstance().hasActiveActivity()) {
                            Intent intent = new Intent(context, AlarmReceiver.class);
                            intent.putExtra("id", 101);
                            context.sendBroadcast(intent);
                        }
                    }
                } else {
                    Calendar lastCalendar = Calendar.getInstance();
                    Date lastDate = new Date(lastTime);
                    lastCalendar.setTime(lastDate);
                    int lastDay = lastCalendar.get(Calendar.DAY_OF_MONTH);
                    int lastHour = lastCalendar.get(Calendar.HOUR_OF_DAY);
                    DebugLog.logTagged("AlarmManager", "startReminder", "lastDay = " + lastDay + " lastHour = " + lastHour);
                    // Here only a gap of two or more days triggers; a reminder yesterday afternoon
                    // falls through to scheduling.
                    if (curDay - lastDay > 1) {
                        Intent intent = new Intent(context, AlarmReceiver.class);
                        intent.putExtra("id", 101);
                        context.sendBroadcast(intent);
                        return;
                    }
                }
            }
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", 101);
        // Request code 101 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the
        // daily alarm, so setAlarmClock with it replaces the earlier alarm.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        long alarmTime = calendar.getTimeInMillis();
        // The target is today's hour and minute at second 0, and one day is added if that moment
        // has already passed. At 07:00 with a 06:00 setting, the alarm lands at 06:00 tomorrow.
        if (alarmTime <= System.currentTimeMillis()) {
            //Next day
            alarmTime += 24 * 60 * 60 * 1000;
        }
        Integer id = 101;
        String dateString = calendar.get(Calendar.DAY_OF_WEEK) + " " + calendar.get(Calendar.DAY_OF_MONTH) + "." + calendar.get(Calendar.MONTH)
                + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        DebugLog.logTagged("AlarmManager", "startReminder", "started:" + id + " " + dateString);
        AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(alarmTime, pendingAlarmIntent);
        alarmManager.setAlarmClock(ac, pendingAlarmIntent);
    }

    /**
     * Schedules one alarm for the leading tasks that share the first task's reminder time
     */
    public void scheduleReminderTask() {
        // Takes the leading run of tasks whose reminder time equals the first task's and stops at
        // the first different time, so times T, T, U, T select only the first two tasks.
        SyncHelper mSyncHelper = SyncHelper.getInstance();
        ArrayList<ReminderTaskBean> reminderTask = mSyncHelper.getReminderTask();
        DebugLog.logTagged("Reminder", "startReminderTask", "reminderTask = " + reminderTask);
        if (reminderTask.size() > 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            ReminderTaskBean firstReminder = reminderTask.get(0);
            ArrayList<ReminderTaskBean> remindArray = new ArrayList<ReminderTaskBean>();
            for (ReminderTaskBean item : reminderTask) {
                if (item.getReminderTime() == firstReminder.getReminderTime()) {
                    remindArray.add(item);
                } else {
                    break;
                }
            }
            // Nothing is scheduled unless the first reminder time is still in the future. The
            // chosen tasks travel as JSON in the rmd_task_array extra, and FLAG_UPDATE_CURRENT
            // replaces the extras of an already pending task alarm.
            if (remindArray.size() > 0 && firstReminder.getReminderTime() > System.currentTimeMillis()) {
                Intent intent = new Intent(this.context, AlarmReceiver.class);
                intent.putExtra("id", 1000002);
                intent.putExtra("rmd_task_array", new Gson().toJson(remindArray));
                DebugLog.logTagged("Reminder", "startReminderTask", "alarmId = " + intent.getIntExtra("id", -1));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 1000002, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(firstReminder.getReminderTime(), pendingIntent);
                alarmManager.setAlarmClock(ac, pendingIntent);
            }
        }
    }

    /**
     * cancel all alarms
     */
    public void cancelAll() {
        // Covers both request codes: 1000002 through cancelReminder and 101 through
        // cancelReminderTask.
        cancelReminder();
        cancelReminderTask();
    }


    /**
     * Cancels the PendingIntent with request code 101, which scheduleDailyReminder uses.
     */
    public void cancelReminderTask() {
        Intent intent = new Intent(this.context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 101, intent, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }
}
