/*
 * Looks up the list, empty image and empty text views by id and stores them in StarTaskActivity's
 * fields. ButterKnife.bind runs it, and it throws if a view is missing.
 */
package com.welralix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public class StarTaskActivity_ViewBinding implements Unbinder {
  public StarTaskActivity_ViewBinding(StarTaskActivity target, View source) {
    target.mStarTaskLayout = Utils.findRequiredViewAsType(source, R.id.qn, "field 'mStarTaskLayout'", RecyclerView.class);
    target.mEmptyImg = Utils.findRequiredViewAsType(source, R.id.qo, "field 'mEmptyImg'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.qp, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
