/*
 * Binds the RecyclerView from CompletedTasksActivity's layout into its mCompleteLayout field,
 * failing if the view is absent or is not a RecyclerView; unbind has nothing to release.
 */
package com.welralix.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public class CompletedTasksActivity_ViewBinding implements Unbinder {
    public CompletedTasksActivity_ViewBinding(CompletedTasksActivity completedTasksActivity, View view) {
        completedTasksActivity.mCompleteLayout = Utils.findRequiredViewAsType(view, R.id.dt, "field 'mCompleteLayout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
