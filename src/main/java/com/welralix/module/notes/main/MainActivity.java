/*
 * Builds the tab host: the Home page is added at creation, and the calendar and week pages only on
 * their first tap; each tap hides every page and shows one. Task store events arrive through
 * EventBus on the main thread while the screen exists, and each refreshes the pages that have been
 * made. onEvent uses the Home page directly, so registration comes after it is set.
 */
package com.welralix.module.notes.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.calendar2.CalendarFragment;
import app.calendar2.HomeFragment;
import app.calendar2.WeekFragment;
import app.data.TaggedValue;
import backup.drive.GoogleSignInHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The to-do half's main screen: the task list (Home), the month calendar and the week summary,
 * picked with the tabs at the bottom. It keeps the pages up to date with the task store's events.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public HomeFragment homeFragment;
    public CalendarFragment calendarFragment;
    public WeekFragment weekFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_main);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        for (int id : new int[]{R.id.todo_tab_home, R.id.todo_tab_calendar, R.id.todo_tab_week}) {
            findViewById(id).setOnClickListener(this);
        }
        // After recreation the fragment manager has already restored the pages, so they are
        // re-bound here instead of being added twice.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof HomeFragment) {
                homeFragment = (HomeFragment) restored;
            } else if (restored instanceof CalendarFragment) {
                calendarFragment = (CalendarFragment) restored;
            } else if (restored instanceof WeekFragment) {
                weekFragment = (WeekFragment) restored;
            }
        }
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            // commitNow attaches the page before the method goes on, not at a later frame.
            getSupportFragmentManager().beginTransaction().add(R.id.todo_pages, homeFragment).commitNow();
        }
        findViewById(R.id.todo_tab_home).setSelected(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every page the manager holds is hidden first, so only the chosen one stays visible.
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            transaction.hide(page);
        }
        Fragment page;
        if (v.getId() == R.id.todo_tab_calendar) {
            // Calendar and week pages are made on first use and then kept, so later taps only show
            // them.
            if (calendarFragment == null) {
                calendarFragment = new CalendarFragment();
                transaction.add(R.id.todo_pages, calendarFragment);
            }
            page = calendarFragment;
        } else if (v.getId() == R.id.todo_tab_week) {
            if (weekFragment == null) {
                weekFragment = new WeekFragment();
                transaction.add(R.id.todo_pages, weekFragment);
            }
            page = weekFragment;
        } else {
            page = homeFragment;
        }
        transaction.show(page).commitNow();
        for (int id : new int[]{R.id.todo_tab_home, R.id.todo_tab_calendar, R.id.todo_tab_week}) {
            findViewById(id).setSelected(id == v.getId());
        }
        // The week summary is reloaded each time it is shown.
        if (page == weekFragment) {
            weekFragment.refreshData();
        }
    }

    /** The task store loaded or changed tasks or categories; 1008 is a Google sign-in. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaggedValue event) {
        if (event.getTag() == 1008) {
            if (weekFragment != null) {
                weekFragment.refreshAccountInfo();
            }
            return;
        }
        // Tag 1002 reloads the list with the event's id; every other tag refreshes the Home page's
        // categories.
        if (event.getTag() == 1002) {
            homeFragment.loadTasks(false, 1, event.getValue());
        } else {
            homeFragment.refreshCategories();
        }
        // The calendar is refreshed only once its view has been created, the week page whenever it
        // has been made.
        if (calendarFragment != null && calendarFragment.getView() != null) {
            calendarFragment.refreshSchemes();
        }
        if (weekFragment != null) {
            weekFragment.refreshData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleSignInHelper.handleSignInResult(requestCode, data, null, null);
    }
}
