/*
 * Sends app events to Firebase Analytics through one shared tracker. Building the tracker fills
 * the static FirebaseAnalytics handle and sets user properties, so getInstance has to run before
 * any logging. The notification helpers and logEventWithParam all pass through logEvent(String,
 * Bundle). That method logs the event, and for a new user whose event name is in EventNames it
 * logs a second copy prefixed with newuser_.
 */
package analytics;

import android.os.Bundle;

import app.util2.AppDirs;
import app.util2.AppPrefs;
import app.util2.NetworkUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welralix.MainApplication;

/**
 * 核心功能：封装Firebase Analytics，统一管理应用内事件追踪，提供单例实例。
 * 主要特性：
 * 记录通知点击/显示事件。
 * 自动设置用户属性（国家代码、渠道）。
 * 区分新旧用户事件。
 */
public class AnalyticsTracker {


    public static volatile AnalyticsTracker instance;

    public static FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public AnalyticsTracker() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(MainApplication.getInstance());
        // The mobile country code is stored as text under the countrymcc user property, once each
        // time a tracker is built.
        firebaseAnalytics.setUserProperty("countrymcc", String.valueOf(NetworkUtil.getMobileCountryCode(MainApplication.getInstance())));
        String channel = AppDirs.getChannel(MainApplication.getInstance());
        // A channel without a capital P leaves the channel property unset.
        if (channel.contains("P")) {
            firebaseAnalytics.setUserProperty("channel", "palmstore");
        }
    }

    /**
     * 定点通知跟踪点击
     */
    public void trackNotificationClick(String id) {
        // For id "7" this logs event notification with noti=7_click, then a separate event named
        // notification_7__click with two underscores.
        logEventWithParam("notification", "noti", id + "_click");
        logEvent("notification_" + id + "__click");
    }

    /**
     * 定点通知跟踪显示
     */
    public void trackNotificationShow(String id) {
        logEventWithParam("notification", "noti", id + "_show");
        logEvent("notification_" + id + "__show");
    }


    /**
     * 记录用户在app中的行为，如果是新用户且事件在列表中，额外记录一条以newuser_开头的事件
     */
    public void logEvent(String event, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }
        firebaseAnalytics.logEvent(event, params);


        // Example: home_menu_click is logged, and for a new user newuser_home_menu_click follows
        // with the same bundle.
        if (EventNames.getEvents().contains(event)) {
            if (AppPrefs.isNewUser()) {
                String newuserevent = "newuser_" + event;
                firebaseAnalytics.logEvent(newuserevent, params);
            }
        }


    }


    /**
     * 记录用户在app中的行为，不带参数
     */
    public void logEvent(String event) {
        logEvent(event, null);
    }

    /**
     * 添加参数
     */
    public void logEventWithParam(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        logEvent(event, bundle);
    }


}
