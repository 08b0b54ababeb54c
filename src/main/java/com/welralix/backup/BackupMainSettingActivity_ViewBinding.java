/*
 * Wires a BackupMainSettingActivity to its layout: each view is looked up in source by id and
 * stored in a field of target. Six views, the five menus and mAccountMore, are required and get a
 * click listener that forwards to target.onMenuClick, so that one method must tell them apart by
 * the clicked view. The text views, the switch and the toolbar are optional and stay null when the
 * layout lacks them. unbind leaves every field and listener in place.
 */
package com.welralix.backup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public final class BackupMainSettingActivity_ViewBinding implements Unbinder {

  public BackupMainSettingActivity_ViewBinding(final BackupMainSettingActivity target,
      View source) {
    View view;
    // findRequiredView throws when the id is absent, naming the bound method in its message; the
    // debouncing listener drops rapid repeat clicks so onMenuClick is not run twice for one tap.
    view = Utils.findRequiredView(source, R.id.vf, "method 'onMenuClick'");
    target.mBackupDataMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vh, "method 'onMenuClick'");
    target.mBackupReminderMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vi, "method 'onMenuClick'");
    target.mBackupRestoreMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.vg, "method 'onMenuClick'");
    target.mBackupLoginMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ve, "method 'onMenuClick'");
    target.mBackupAutoMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    // Optional lookups return null instead of throwing, so code reading these fields must allow
    // for null.
    target.mBackupTitle = Utils.findOptionalViewAsType(source, R.id.ux, "field 'mBackupTitle'", TextView.class);
    target.mBackupTitleSub = Utils.findOptionalViewAsType(source, R.id.uy, "field 'mBackupTitleSub'", TextView.class);
    target.mBackupData = Utils.findOptionalViewAsType(source, R.id.us, "field 'mBackupData'", TextView.class);
    target.mBackupDataSub = Utils.findOptionalViewAsType(source, R.id.ut, "field 'mBackupDataSub'", TextView.class);
    target.mBackupReminder = Utils.findOptionalViewAsType(source, R.id.uv, "field 'mBackupReminder'", TextView.class);
    target.mBackupReminderSub = Utils.findOptionalViewAsType(source, R.id.uu, "field 'mBackupReminderSub'", TextView.class);
    target.mBackupAuto = Utils.findOptionalViewAsType(source, R.id.ur, "field 'mBackupAuto'", TextView.class);
    target.mBackupAutoSub = Utils.findOptionalViewAsType(source, R.id.uq, "field 'mBackupAutoSub'", TextView.class);
    // Optional lookups also cast to the given type, so a view of another type under this id fails
    // here.
    target.mBackupAutoSwitch = Utils.findOptionalViewAsType(source, R.id.c7, "field 'mBackupAutoSwitch'", SwitchCompat.class);
    target.mBackupRestore = Utils.findOptionalViewAsType(source, R.id.uw, "field 'mBackupRestore'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ap, "method 'onMenuClick'");
    // castView throws if the view is not an ImageView, which happens before the click listener
    // below is attached.
    target.mAccountMore = Utils.castView(view, R.id.ap, "field 'mAccountMore'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuClick(clickedView);
      }
    });
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.ub, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
