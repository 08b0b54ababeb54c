/*
 * Reads and writes app settings as typed key/value pairs in one SharedPreferences file named
 * pref_app, which is looked up through the application context on every call. The four primitive
 * getter/setter pairs do all the storage work, and every named accessor delegates to one of them
 * with a fixed key and, for reads, a default that applies while the key is unset. Writes go
 * through apply(), which updates the in-memory copy at once and persists to disk in the
 * background. setReminderTime also stores the time as an "hour;minute" string, which
 * getReminderHour and getReminderMinute split apart, and then queues a reminder alarm restart.
 */
package app.util2;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welralix.MainApplication;

import java.util.Locale;

import reminder.alarm.AlarmScheduler;

public class AppPrefs {

    static {
        new Gson();
    }

    /**
     * Returns null when the key is unset, and accessors such as getReminderPhrase and
     * getLanguageSelect pass that null straight through.
     */
    public static String getStringPref(String key) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getString(key, null);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. apply() reports no failure and does not wait for the disk
     * write, so later reads in this process see the value at once, but it can be lost if the
     * process dies before the background write finishes.
     */
    public static void setStringPref(String key, String value) {
        SharedPreferences sharedPrefs = MainApplication.getAppContext().getSharedPreferences("pref_app", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Unset keys read as false. The overload below lets a caller pick the default, which is how
     * flags such as newUser and reminder_enable start out true.
     */
    public static boolean getBooleanPref(String key) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getBoolean(key, false);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(String key, boolean value) {
        SharedPreferences sharedPrefs = MainApplication.getAppContext().getSharedPreferences("pref_app", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Unset keys read as 0, so timestamps such as firstTime or last_backup_time read as 0 until
     * they are first written.
     */
    public static long getLongPref(String key) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getLong(key, 0);
    }

    public static void setLongPref(String key, long value) {
        SharedPreferences sharedPrefs = MainApplication.getAppContext().getSharedPreferences("pref_app", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Unset keys read as 0. Where 0 could be a real stored value, the overload with a default is
     * used instead, as week_start and theme_id do with -1.
     */
    public static int getIntPref(String key) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getInt(key, 0);
    }

    public static int getIntPref(String key, int defaultValue) {
        return MainApplication.getAppContext().getSharedPreferences("pref_app", 0).getInt(key, defaultValue);
    }

    /**
     * A key must always be written with the same type, because SharedPreferences getters throw
     * ClassCastException when the stored value has another type.
     */
    public static void setIntPref(String key, int value) {
        SharedPreferences sharedPrefs = MainApplication.getAppContext().getSharedPreferences("pref_app", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * setReminderTime writes reminder_time as "hour;minute" with no zero padding, so 7:05 is
     * stored as "7;5" and this returns "7". Returns "" when the key is unset, and a value without
     * ';' is returned whole.
     */
    public static String getReminderHour() {
        String string = getStringPref("reminder_time");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String[] split = string.split(";");
        return split[0];
    }

    /**
     * For "7;5" this returns "5". String.split drops trailing empty parts, so "7;" splits into one
     * element and yields "" here, just as an unset value does.
     */
    public static String getReminderMinute() {
        String string = getStringPref("reminder_time");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String[] split = string.split(";");
        if (split.length < 2) {
            return "";
        }
        return split[1];
    }

    /**
     * Each type gets its own key, permission_first_ followed by the type, and reads true until
     * setPermissionFirst stores false for it.
     */
    public static boolean isPermissionFirst(String type) {
        return AppPrefs.getBooleanPref("permission_first_" + type, true);
    }

    public static void setPermissionFirst(String type, boolean first) {
        AppPrefs.setBooleanPref("permission_first_" + type, first);
    }

    public static String getReminderPhrase() {
        return getStringPref("reminder_phrase");
    }

    public static String getLanguageSelect() {
        return getStringPref("language_select");
    }

    /**
     * The key spells Time with a capital T. Getter and setter must keep that exact spelling, or
     * values already stored are no longer found.
     */
    public static long getRateUsDialogTime() {
        return getLongPref("rate_us_dialog_Time");
    }

    public static int getTaskCreateCount() {
        return getIntPref("task_create_count");
    }

    public static int getTaskFinishCount() {
        return getIntPref("task_finish_count");
    }

    public static void setRateUsDialogTime(long rateUsDialogTime) {
        setLongPref("rate_us_dialog_Time", rateUsDialogTime);
    }

    public static boolean isFirstOpen() {
        return getBooleanPref("firstOpen");
    }

    public static long getFirstTime() {
        return getLongPref("firstTime");
    }

    /**
     * Returns the stored week_start when set; otherwise it derives a value from the system
     * language without storing it. -1 marks unset, so storing -1 through setWeekStart also falls
     * back here. Worked cases: a language starting with "sw" gives 7, "ru" or "PL" gives 2 because
     * the match ignores case, and "en" or a null language gives 1, since equalsIgnoreCase(null) is
     * false.
     */
    public static int getDefaultWeekStart() {
        int weekStart = getIntPref("week_start", -1);
        if (weekStart == -1) {
            // 未设置，自动判断
            String language = AppDirs.getSystemLanguage();
            if (language != null && language.startsWith("sw")) {
                return 7;
            } else {
                // Each operand is a whole-string comparison against one lowercase ISO code, unlike
                // the prefix check for "sw" above.
                if (new Locale("pl").getLanguage().equalsIgnoreCase(language)//波兰
                        || new Locale("cs").getLanguage().equalsIgnoreCase(language)//捷克
                        || new Locale("sr").getLanguage().equalsIgnoreCase(language)//塞尔维亚
                        || new Locale("hr").getLanguage().equalsIgnoreCase(language)//克罗地亚
                        || new Locale("bg").getLanguage().equalsIgnoreCase(language)//保加利亚
                        || new Locale("sl").getLanguage().equalsIgnoreCase(language)//斯洛文尼亚
                        || new Locale("hu").getLanguage().equalsIgnoreCase(language)//匈牙利
                        || new Locale("it").getLanguage().equalsIgnoreCase(language)//意大利
                        || new Locale("ru").getLanguage().equalsIgnoreCase(language)//俄罗斯
                        || new Locale("uk").getLanguage().equalsIgnoreCase(language)//乌克兰
                        || new Locale("mk").getLanguage().equalsIgnoreCase(language)//马其顿
                        || new Locale("mn").getLanguage().equalsIgnoreCase(language)//蒙古
                ) {
                    return 2;
                }
                return 1;
            }
        }
        return weekStart;
    }

    /**
     * Unlike getDefaultWeekStart, this returns the raw stored value, so callers see -1 while none
     * has been chosen.
     */
    public static int getWeekStart() {
        return AppPrefs.getIntPref("week_start", -1);
    }

    public static boolean isNewUser() {
        return getBooleanPref("newUser", true);
    }

    public static void setNewUser(boolean newUser) {
        AppPrefs.setBooleanPref("newUser", false);
    }

    public static boolean isRateFirst() {
        return AppPrefs.getBooleanPref("rateFirst");
    }

    public static void setRateFirst(boolean first) {
        setBooleanPref("rateFirst", first);
    }

    public static boolean isRateSecond() {
        return AppPrefs.getBooleanPref("rateSecond");
    }

    public static void setRateSecond(boolean second) {
        setBooleanPref("rateSecond", second);
    }

    public static void setRateNowClick(boolean click) {
        setBooleanPref("rate_now_click", click);
    }

    public static void setFirstOpen(boolean firstOpen) {
        setBooleanPref("firstOpen", firstOpen);
    }

    public static void setFirstTime(long firstTime) {
        setLongPref("firstTime", firstTime);
    }

    public static boolean isRateNowClick() {
        return AppPrefs.getBooleanPref("rate_now_click");
    }

    public static void setWeekStart(int weekStart) {
        AppPrefs.setIntPref("week_start", weekStart);
    }

    public static void setReminderEnable(boolean enable) {
        setBooleanPref("reminder_enable", enable);
    }

    public static boolean isReminderEnable() {
        return getBooleanPref("reminder_enable", true);
    }

    public static void setResidentBarEnable(boolean enable) {
        setBooleanPref("resident_bar_enable", enable);
    }

    public static boolean isResidentBarEnable() {
        return getBooleanPref("resident_bar_enable", true);
    }

    public static void setLastBackupChecked(boolean checked) {
        setBooleanPref("last_backup_checked", checked);
    }

    public static boolean isLastBackupChecked() {
        return getBooleanPref("last_backup_checked", false);
    }

    public static int getNotifyTitleIndex() {
        return getIntPref("notify_title_index");
    }

    public static void setNotifyTitleIndex(int notifyTitleIndex) {
        setIntPref("notify_title_index", notifyTitleIndex);
    }

    /**
     * Stores the time before queuing the scheduler restart. Because apply() updates the in-memory
     * preferences before returning, any read of reminder_time by the queued task already sees the
     * new value. For example, hour 21 and minute 30 are stored as "21;30".
     */
    public static void setReminderTime(final int hour, final int minute) {
        setStringPref("reminder_time", hour + ";" + minute);

        // The restart is queued on ThreadPools.executor rather than run inline, so this method can
        // return before the alarm is restarted.
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmScheduler.getInstance().start(MainApplication.getAppContext());
            }
        });
    }

    public static void setReminderPhrase(String phrase) {
        setStringPref("reminder_phrase", phrase);
    }

    public static void setLanguageSelect(String language) {
        setStringPref("language_select", language);
    }

    public static int getBackupReminderIndex() {
        return getIntPref("backup_reminder_index", 1);
    }

    public static void setTaskCreateCount(int count) {
        setIntPref("task_create_count", count);
    }

    public static void setTaskFinishCount(int count) {
        setIntPref("task_finish_count", count);
    }

    public static boolean isCategoryArrowShow() {
        return getBooleanPref("category_arrow_show", false);
    }

    public static void setCategoryArrowShow(boolean show) {
        setBooleanPref("category_arrow_show", show);
    }

    public static void setTaskTodayAllCompletedImgClose(boolean isTaskTodayAllCompletedImgClose) {
        setBooleanPref("task_today_all_completed_img_close", isTaskTodayAllCompletedImgClose);
    }

    public static void setTaskAllCompletedImgClose(boolean isTaskTodayAllCompletedImgClose) {
        setBooleanPref("task_all_completed_img_close", isTaskTodayAllCompletedImgClose);
    }

    public static boolean isAutoBackupEnable() {
        return getBooleanPref("auto_backup_enable", false);
    }

    public static void setAutoBackupEnable(boolean enable) {
        setBooleanPref("auto_backup_enable", enable);
    }

    public static void setLastBackupTime(long time) {
        setLongPref("last_backup_time", time);
    }

    public static long getLastBackupTime() {
        return getLongPref("last_backup_time");
    }

    public static long getAliveServiceReportTime() {
        return getLongPref("aliveServiceReportTime");
    }

    public static void setAliveServiceReportTime(long time) {
        setLongPref("aliveServiceReportTime", time);
    }

    public static int getDaysUsed(){
        return getIntPref("days_used");
    }

    public static void setDaysUsed(int days){
        setIntPref("days_used", days);
    }

    public static long getLastUsedTime() {
        return getLongPref("last_used_time");
    }

    public static void setLastUsedTime(long time) {
        setLongPref("last_used_time", time);
    }

    public static long getLastReminderTime() {
        return getLongPref("last_reminder_time");
    }

    public static void setLastReminderTime(long time) {
        setLongPref("last_reminder_time", time);
    }

    public static void setWatermarkRemoved(boolean removed){
        setBooleanPref("watermark_removed", removed);
    }

    public static boolean isWatermarkRemoved() {
        return getBooleanPref("watermark_removed", false);
    }

    /**
     * Reads -1 until setThemeId stores a value, so callers can tell a value never chosen apart
     * from a stored 0.
     */
    public static int getThemeId() {
        return getIntPref("theme_id", -1);
    }

    public static void setThemeId(int id) {
        setIntPref("theme_id", id);
    }

    public static void setLastActiveTime(long timeMillis) {
        setLongPref("last_active_time", timeMillis);
    }

    public static void setLitepalFirstInit(boolean litepalFirstInit) {
        setBooleanPref("litepal_first_init", litepalFirstInit);
    }

    public static boolean isLitepalFirstInit() {
        return AppPrefs.getBooleanPref("litepal_first_init", true);
    }

    public static boolean isProtectEyesEnable() {
        return getBooleanPref("protect_eyes_enable", false);
    }

    public static String getMoodStyle(){
        return getStringPref("mood_style");
    }

    public static void setCategoryAllSort(String sort){
        setStringPref("category_all_sort", sort);
    }

    //是否已购买
    public static boolean isAlreadyBought() {
        // True if either the standalone alreadybuy flag or the purchasebuy_ flag for this fixed
        // product id is set. Both default to false, so a fresh install reads as not bought.
        return getBooleanPref("alreadybuy") || isPurchased("onetime.purchase_1.0");
    }

    /**
     * Looks up purchasebuy_ followed by the given id and logs the result at error level under the
     * BillingManager tag on every call.
     */
    public static boolean isPurchased(String onetime) {
        boolean purchasebuy = getBooleanPref("purchasebuy_" + onetime);
        Log.e("BillingManager", "getPurchaseBuy productId " + onetime + " " + purchasebuy);
        return purchasebuy;
    }
}
