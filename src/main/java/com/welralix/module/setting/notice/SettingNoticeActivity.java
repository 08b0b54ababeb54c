/*
 * Hosts the notice settings page under a toolbar with a back arrow.
 */
package com.welralix.module.setting.notice;

import android.os.Bundle;

import app.setting.notice.NoticeSettingsFragment;

import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

/**
 * The host of the notification settings (daily reminder, its time and phrase, the pinned bar).
 */
public class SettingNoticeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_alarms_notice);
        initToolbar(this, getString(R.string.todo_alarms_notice_title));
        // On recreation the framework restores the fragment itself, so replacing it only on first
        // creation keeps a single copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.todo_alarms_notice_frame, new NoticeSettingsFragment()).commit();
        }
    }

    /**
     * Read by initToolbar to show the up arrow.
     */
    @Override
    public boolean hasBackAction() {
        return true;
    }
}
