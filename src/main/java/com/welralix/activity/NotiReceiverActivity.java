/*
 * Logs analytics for a tapped notification according to its noti_type extra, then opens the
 * noti_url extra and finishes at once without setting a layout.
 */
package com.welralix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsTracker;

import com.welralix.module.base.BaseActivity;

/**
 * 用来打点那些来自推送的Click
 */
public class NotiReceiverActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String notificationType = getIntent().getStringExtra("noti_type");
        String url = getIntent().getStringExtra("noti_url");

        if("planday".equals(notificationType)){
            // Defaults to 0 when the extra is absent, and 0 skips the show event; index 3 is
            // logged as planday_3.
            int dailyReminderTitleIndex = getIntent().getIntExtra("dailyReminderTitleIndex",0);
            //trackNotificationClick用来打点 被点击的Type
            AnalyticsTracker.getInstance().trackNotificationClick(notificationType);
            if(dailyReminderTitleIndex > 0) {
                //trackNotificationShow用来打点 被展示的类型
                AnalyticsTracker.getInstance().trackNotificationShow(notificationType + "_" + dailyReminderTitleIndex);
            }
        } else if ("taskReminder".equals(notificationType)) {
            AnalyticsTracker.getInstance().trackNotificationClick(notificationType);
        } else if ("pinreminder".equals(notificationType)) {
            // Pin reminders log only the create-button tap. Other buttons and unrecognised types
            // log nothing but still open the URL.
            String buttonId = getIntent().getStringExtra("button");
            if ("pin_reminder_create".equals(buttonId)) {
                AnalyticsTracker.getInstance().logEvent("pinnoti_plus_click");
            }
        }

        BaseActivity.openUrl(this, url);
        finish();
    }
}
