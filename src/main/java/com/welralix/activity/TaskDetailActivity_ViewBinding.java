/*
 * Wires the views of the task detail screen into fields of a TaskDetailActivity. The constructor
 * looks up each view by its resource ID inside the given source view and assigns it straight to
 * the activity's field, so it must run once the activity's layout is in place. unbind is empty and
 * leaves every field set.
 */
package com.welralix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

/**
 * Holds no state of its own. All its work happens in the constructor, which writes into the
 * activity passed in.
 */
public class TaskDetailActivity_ViewBinding implements Unbinder {
   /**
    * Each lookup uses ButterKnife's Utils, which throws an IllegalStateException naming the quoted
    * field when the ID is absent from source. Every one of these views must therefore exist in the
    * inflated layout. The typed variant also casts to the given class and fails if the view has
    * another type.
    */
   public TaskDetailActivity_ViewBinding(TaskDetailActivity activity, View source) {
      activity.mBackImg = Utils.findRequiredViewAsType(source, R.id.sg, "field 'mBackImg'", ImageView.class);
      activity.mCategoryTextLayout = Utils.findRequiredViewAsType(source, R.id.sj, "field 'mCategoryTextLayout'", RelativeLayout.class);
      activity.mCategoryText = Utils.findRequiredViewAsType(source, R.id.sh, "field 'mCategoryText'", TextView.class);
      activity.mCategoryArrow = Utils.findRequiredViewAsType(source, R.id.si, "field 'mCategoryArrow'", ImageView.class);
      activity.mDetailTitleInput = Utils.findRequiredViewAsType(source, R.id.sk, "field 'mDetailTitleInput'", EditText.class);
      activity.mTaskDetailMore = Utils.findRequiredViewAsType(source, R.id.sl, "field 'mTaskDetailMore'", ImageView.class);
      activity.mTaskSubTaskLayout = Utils.findRequiredViewAsType(source, R.id.sz, "field 'mTaskSubTaskLayout'", RecyclerView.class);
      activity.mAddSubTaskLayout = Utils.findRequiredViewAsType(source, R.id.ba, "field 'mAddSubTaskLayout'", LinearLayout.class);
      activity.mDueDateTitle = Utils.findRequiredViewAsType(source, R.id.gg, "field 'mDueDateTitle'", TextView.class);
      activity.mDueDateTime = Utils.findRequiredViewAsType(source, R.id.gd, "field 'mDueDateTime'", TextView.class);
      activity.mReminderTime = Utils.findRequiredViewAsType(source, R.id.o7, "field 'mReminderTime'", TextView.class);
      activity.mDueDateRepeat = Utils.findRequiredViewAsType(source, R.id.gb, "field 'mDueDateRepeat'", TextView.class);
      activity.mDueDateTimeImg = Utils.findRequiredViewAsType(source, R.id.gf, "field 'mDueDateTimeImg'", ImageView.class);
      activity.mReminderTimeImg = Utils.findRequiredViewAsType(source, R.id.o8, "field 'mReminderTimeImg'", ImageView.class);
      activity.mDueDateRepeatImg = Utils.findRequiredViewAsType(source, R.id.gc, "field 'mDueDateRepeatImg'", ImageView.class);
      activity.mDueDateLayout = Utils.findRequiredViewAsType(source, R.id.r0, "field 'mDueDateLayout'", LinearLayout.class);
      activity.mDueDateTimeDelete = Utils.findRequiredViewAsType(source, R.id.ge, "field 'mDueDateTimeDelete'", ImageView.class);
      activity.mReminderTimeDelete = Utils.findRequiredViewAsType(source, R.id.et, "field 'mReminderTimeDelete'", ImageView.class);
      activity.mRepeatTimeDelete = Utils.findRequiredViewAsType(source, R.id.eu, "field 'mRepeatTimeDelete'", ImageView.class);
      activity.mDueDateTimeLayout = Utils.findRequiredViewAsType(source, R.id.g_, "field 'mDueDateTimeLayout'", ConstraintLayout.class);
      // mPlace is bound as a plain View with no cast, so any view class at that ID is accepted.
      activity.mPlace = Utils.findRequiredView(source, R.id.nk, "field 'mPlace'");
   }

   /**
    * Clears nothing, so the activity keeps its view references after unbind is called.
    */
   @Override
   public void unbind() {
   }
}
