/*
 * Sets up the process-wide application object. attachBaseContext stores the static instance and
 * context and wraps the base context in the saved language. onCreate then records first-open and
 * daily-usage counters in AppPrefs, registers a network callback, initialises LitePal and other
 * modules, applies the stored home theme and installs activity lifecycle callbacks. Those
 * callbacks fill the activities map, keyed by an activity's simple class name, which holds the
 * activity while it is resumed and null after it stops; hasActiveActivity and isActivityTracked
 * answer from that map. The static getters give other code the application without a Context, and
 * they only work once attachBaseContext has run.
 */
package com.welralix;

import android.app.Activity;
import android.app.ActivityManager;
import fish.schedule.todo.reminder.ReflogApp;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import reminder.alarm.AlarmScheduler;
import sync.account.SyncAccountHelper;
import app.util.NetworkMonitor;
import app.setting.notice.PinReminderNotification;
import app.util2.AppDirs;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.PreferenceHelper;
import app.util2.StringUtils;
import app.theme.ThemeManager;
import app.storage.StoragePaths;
import app.attachment.LayoutItem;
import app.calendar.SyncHelper;
import analytics.AnalyticsTracker;

import com.welralix.activity.SplashActivity;
import com.welralix.backup.HourJobService;
import com.welralix.module.notes.main.MainActivity;
import com.welralix.service.DaemonService;

import com.blankj.utilcode.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.LitePal;

public class MainApplication extends ReflogApp implements LifecycleObserver {
    public static MainApplication instance;
    public static Context appContext;
    public Map<String, Activity> activities;
    public Locale locale;

    /**
     * Static route into putActivity, used by the lifecycle callbacks; passing a null activity
     * marks the name as stopped instead of removing it.
     */
    public static void trackActivity(MainApplication app, String name, Activity activity) {
        app.putActivity(name, activity);
    }

    /**
     * Prefers the application context captured in attachBaseContext and falls back to the instance
     * itself; both are null before attachBaseContext runs.
     */
    public static Context getAppContext() {
        Context context = appContext;
        return context == null ? instance : context;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Clears the new-user flag once a full day (86,400,000 ms) has passed since the first open
     * recorded in onCreate. For example, with a first open at 1,000 ms the flag stays set until
     * the clock reaches 86,401,000 ms. Returns at once when the flag is already cleared.
     */
    public static void checkDailyReset() {
        if (!AppPrefs.isNewUser()) {
            return;
        }
        long firstTime = AppPrefs.getFirstTime();
        if (System.currentTimeMillis() - firstTime >= 86400000L) {
            AppPrefs.setNewUser(false);
        }
    }

    /**
     * Runs before onCreate, so the static instance and context are set here for use during
     * startup, and the system locale is saved before the context is wrapped. If resolving or
     * wrapping the chosen language throws, the unwrapped base context is attached instead so
     * startup still completes.
     */
    @Override
    public void attachBaseContext(Context base) {
        instance = this;
        appContext = base.getApplicationContext();
        this.locale = AppDirs.getSystemLocale();
        try {
            Locale target = AppDirs.getLocale(AppPrefs.getLanguageSelect());
            super.attachBaseContext(AppDirs.wrapContext(base, target));
        } catch (Exception e) {
            super.attachBaseContext(base);
        }
    }

    /**
     * Utils.init comes first so the later helpers can use the utility library; both HourJobService
     * checks get a one-hour interval (3,600,000 ms).
     */
    public final void initModules() {
        Utils.init(this);
        HourJobService.scheduleCheck(this, 60 * 60 * 1000L);
        HourJobService.scheduleSecondaryCheck(this, 60 * 60 * 1000L);
        AlarmScheduler.getInstance().start(this);
        SyncAccountHelper.addSyncAccount(this);
        PinReminderNotification.show(this);
    }

    /**
     * Resolves the stored theme id to its position in ThemeManager's list, publishes that theme's
     * sort order in StoragePaths.resourceId, then logs an analytics event named after the theme
     * title.
     */
    public final void applyHomeTheme() {
        int currentThemeId = AppPrefs.getThemeId();
        // Fall back to the "theme" preference when no theme id is stored
        if (currentThemeId == -1) {
            currentThemeId = PreferenceHelper.getPrefInt("theme", 0);
            AppPrefs.setThemeId(currentThemeId);
        }
        List<LayoutItem> themes = ThemeManager.getInstance().getThemes();
        // The lookup relies on LayoutItem equality with an item built from the id alone. An
        // unknown id gives -1, which returns early, leaving resourceId unchanged and logging no
        // event.
        int index = themes.indexOf(new LayoutItem(currentThemeId));
        if (index < 0 || index >= themes.size()) {
            return;
        }
        final int sortOrder = themes.get(index).getSortOrder();
        StoragePaths.resourceId = sortOrder;
        final String title = themes.get(index).getTitle();
        AnalyticsTracker.getInstance().logEvent("home_show_theme_" + title);
    }

    /**
     * True when at least one tracked name still maps to a non-null activity, meaning some activity
     * has resumed and not yet stopped; false when nothing has been tracked yet.
     */
    public boolean hasActiveActivity() {
        Map<String, Activity> map = this.activities;
        if (map == null) {
            return false;
        }
        for (String key : map.keySet()) {
            Activity value = this.activities.get(key);
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the running package name with one fixed package string.
     */
    public boolean isOfficialPackage() {
        return "todolist.scheduleplanner.dailyplanner.todo.reminders".equals(getPackageName());
    }

    /**
     * Starts DaemonService with false when MainActivity or SplashActivity is created and with true
     * when MainActivity is destroyed. Resumed and stopped events keep the activities map in step.
     */
    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity || (activity instanceof SplashActivity)) {
                    DaemonService.start(activity, false);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Keys are simple class names, so two live instances of one activity class share a
                // single entry and the later one overwrites it.
                String className = activity.getClass().getSimpleName();
                trackActivity(MainApplication.this, className, activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Stores null rather than removing the key; isActivityTracked and
                // hasActiveActivity both treat a null value as not active.
                String className = activity.getClass().getSimpleName();
                trackActivity(MainApplication.this, className, null);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof MainActivity) {
                    DaemonService.start(activity, true);
                }
            }
        });
    }

    public final void registerNetworkListener() {
        NetworkMonitor monitor = new NetworkMonitor();
        // An empty NetworkRequest carries no constraints; NetworkMonitor is registered only when
        // the connectivity service is available.
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager manager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager != null) {
            manager.registerNetworkCallback(request, monitor);
        }
    }

    /**
     * Limits the app_service_active event to at most once every six hours (21,600,000 ms). For
     * example, after a report at 0 ms the next one fires only once the clock passes 21,600,000 ms.
     * Any exception from preferences or analytics is swallowed so startup continues.
     */
    public final void reportServiceActive() {
        try {
            long lastReport = AppPrefs.getAliveServiceReportTime();
            if (System.currentTimeMillis() - lastReport > 6 * 60 * 60 * 1000) {
                AnalyticsTracker.getInstance().logEvent("app_service_active");
                AppPrefs.setAliveServiceReportTime(System.currentTimeMillis());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The first-open block runs before checkDailyReset so a first time is stored before the
     * one-day window is measured.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        long now = System.currentTimeMillis();
        // isFirstOpen is false only until this block has run once; it stores the time first and
        // then sets the flag, so later launches skip it.
        if (!AppPrefs.isFirstOpen()) {
            AppPrefs.setFirstTime(now);
            AppPrefs.setFirstOpen(true);
        }
        registerNetworkListener();
        reportServiceActive();
        LitePal.initialize(this);
        // Registers this object for process lifecycle events, so onAppForegrounded receives
        // ON_START and onAppBackgrounded receives ON_STOP.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        initModules();
        applyHomeTheme();
        registerLifecycleCallbacks();
        initWebViewDataDirectory();
        checkDailyReset();
        SyncHelper.getInstance().requestLoad(null);
        // Counts distinct usage days. daysUsed grows by one only on the first launch of a calendar
        // day, judged by the last-used time; later launches that day return early and update
        // neither value.
        if (DateUtil.isToday(AppPrefs.getLastUsedTime())) {
            return;
        }
        AppPrefs.setDaysUsed(AppPrefs.getDaysUsed() + 1);
        AppPrefs.setLastUsedTime(System.currentTimeMillis());
    }

    /**
     * From API 28, WebView data directories can be given a per-process suffix. Any process whose
     * name differs from the package name, which is the main process name, gets that name as its
     * suffix, and any exception is ignored.
     */
    public final void initWebViewDataDirectory() {
        try {
            String processName = getCurrentProcessName(this);
            if (Build.VERSION.SDK_INT >= 28 && !getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isActivityTracked(String name) {
        Map<String, Activity> map = this.activities;
        if (map == null) {
            return false;
        }
        return map.get(name) != null;
    }

    /**
     * Lazily creates an insertion-ordered map on first use; blank names are ignored and add no
     * entry.
     */
    public final void putActivity(String name, Activity activity) {
        if (StringUtils.isBlank(name)) {
            return;
        }
        if (this.activities == null) {
            this.activities = new LinkedHashMap();
        }
        this.activities.put(name, activity);
    }

    /**
     * Scans the running processes for the entry with the current pid and returns its name. Returns
     * null until the policy flag is set, for a null context, when no entry matches, or on any
     * exception.
     */
    public String getCurrentProcessName(Context context) {
        if (!getAgreePolicy()) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList =
                    manager.getRunningAppProcesses();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                if (info.pid == myPid) {
                    return info.processName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads a boolean stored under the same key in a private preferences file of that name,
     * defaulting to false when absent.
     */
    public boolean getAgreePolicy() {
        SharedPreferences prefs =
                getSharedPreferences("supads.agree_policy", Context.MODE_PRIVATE);
        return prefs.getBoolean("supads.agree_policy", false);
    }

    public void onActivityAttached(Activity activity) {
    }

    public void onPrivacyChanged(boolean activateConsent) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
    }
}
