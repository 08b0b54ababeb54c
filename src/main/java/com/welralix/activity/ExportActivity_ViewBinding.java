/*
 * Connects ExportActivity's layout to its public fields and click handlers. Each view is looked up
 * by id, cast to the field's type and stored on the target. Clickable views get a
 * DebouncingOnClickListener that forwards to the matching method. ButterKnife.bind in
 * ExportActivity.onCreate runs this constructor, so the layout must already be set. A required
 * view missing from it makes the lookup throw, and the quoted description appears in the error
 * message.
 */
package com.welralix.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public class ExportActivity_ViewBinding implements Unbinder {
  public ExportActivity_ViewBinding(final ExportActivity target, View source) {
    // Holds each looked-up view so that its click listener can be attached after the field is
    // assigned.
    View view;
    target.mExportToolbar = Utils.findRequiredViewAsType(source, R.id.i2, "field 'mExportToolbar'", Toolbar.class);
    target.mExportPeriodAll = Utils.findRequiredViewAsType(source, R.id.hp, "field 'mExportPeriodAll'", RadioButton.class);
    target.mExportPeriodWeek = Utils.findRequiredViewAsType(source, R.id.hw, "field 'mExportPeriodWeek'", RadioButton.class);
    target.mExportPeriodMonth = Utils.findRequiredViewAsType(source, R.id.ht, "field 'mExportPeriodMonth'", RadioButton.class);
    target.mExportPeriodWeekDesc = Utils.findRequiredViewAsType(source, R.id.hx, "field 'mExportPeriodWeekDesc'", TextView.class);
    target.mExportPeriodMonthDesc = Utils.findRequiredViewAsType(source, R.id.hu, "field 'mExportPeriodMonthDesc'", TextView.class);
    target.mExportPeriodCustomize = Utils.findRequiredViewAsType(source, R.id.hr, "field 'mExportPeriodCustomize'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.hn, "field 'mExportText' and method 'onExportTextClick'");
    target.mExportText = view;
    // Debouncing filters quick repeat taps, and onExportTextClick also checks for a showing
    // dialog, so a burst of taps does not start overlapping exports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportTextClick(v);
      }
    });
    target.mExportTimeSplit = Utils.findRequiredViewAsType(source, R.id.i1, "field 'mExportTimeSplit'", TextView.class);
    // The start and end labels both forward to onCustomTimeClick, which tells them apart by the
    // same ids i0 and ho.
    view = Utils.findRequiredView(source, R.id.i0, "field 'mExportStartTime' and method 'onCustomTimeClick'");
    target.mExportStartTime = Utils.castView(view, R.id.i0, "field 'mExportStartTime'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomTimeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ho, "field 'mExportEndTime' and method 'onCustomTimeClick'");
    target.mExportEndTime = Utils.castView(view, R.id.ho, "field 'mExportEndTime'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomTimeClick(v);
      }
    });
    // Kept as a plain View with no listener here; ExportActivity attaches its own touch listener
    // to it.
    target.mWatermarkSwitchIntercept = Utils.findRequiredView(source, R.id.r_, "field 'mWatermarkSwitchIntercept'");
    target.mWatermarkSwitch = Utils.findRequiredViewAsType(source, R.id.i3, "field 'mWatermarkSwitch'", SwitchCompat.class);
    // The four period views send clicks to onClickView, which maps these same ids to
    // selectedPeriod 0 to 3; they are not stored as fields.
    view = Utils.findRequiredView(source, R.id.hq, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hy, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hv, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hs, "method 'onClickView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hm, "method 'onExportPdfClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportPdfClick(v);
      }
    });
  }

  /**
   * Nothing is released here: the fields and listeners on the target stay in place after unbind.
   */
  @Override
  public void unbind() {
  }
}
