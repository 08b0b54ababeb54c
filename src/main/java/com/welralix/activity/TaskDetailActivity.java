/*
 * Shows and edits one stored task. onCreate loads the task by its id extra and clones it into
 * draftTask, and populateTask fills the category label, title, subtask list and date rows from
 * that draft. Click handlers, the due-date dialog, the category popup and the more-menu edit the
 * draft and clear the unchanged flag. saveAndExit always writes the title and non-empty subtasks
 * into the loaded task, copies category, times, repeat and finish state only after an edit, then
 * updates storage and restarts alarm scheduling. Keyboard callbacks switch subtask editing, and
 * the finished flag drives a dimmed, struck-through style.
 */
package com.welralix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.SubTaskAdapter;
import reminder.alarm.AlarmScheduler;
import analytics.AnalyticsTracker;
import app.util.Action;
import app.util.KeyboardHeightObserver;
import app.util.PositionedCallback;
import app.calendar.SyncHelper;
import app.calendar2.DueDateDialog;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.ThreadPools;
import app.util2.ViewUtils;

import com.welralix.adapter.TaskCategoryAdapter;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.SubTask;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for clicks, keyboard visibility, subtask adapter events and due-date
 * dialog saves, so every callback works on the same draftTask, subTaskList and subTaskAdapter
 * fields.
 */
public class TaskDetailActivity extends BaseActivity implements
        KeyboardHeightObserver.KeyboardListener,
        View.OnClickListener,
        SubTaskAdapter.OnSubTaskListener,
        DueDateDialog.SaveListener, SubTaskAdapter.OnSubTaskCheckListener {

    @BindView(R.id.sg)
    public ImageView mBackImg;

    @BindView(R.id.si)
    public TextView mCategoryText;

    @BindView(R.id.sk)
    public ImageView mCategoryArrow;

    @BindView(R.id.sj)
    public RelativeLayout mCategoryTextLayout;

    @BindView(R.id.sl)
    public ImageView mTaskDetailMore;

    @BindView(R.id.sn)
    public RecyclerView mTaskSubTaskLayout;

    @BindView(R.id.so)
    public EditText mDetailTitleInput;

    @BindView(R.id.ba)
    public LinearLayout mAddSubTaskLayout;

    @BindView(R.id.ge)
    public ImageView mDueDateTimeDelete;

    @BindView(R.id.et)
    public ImageView mReminderTimeDelete;

    @BindView(R.id.eu)
    public ImageView mRepeatTimeDelete;
    @BindView(R.id.gi)
    public ImageView mDueDateTimeImg;
    @BindView(R.id.gc)
    public TextView mDueDateTitle;
    @BindView(R.id.gd)
    public TextView mDueDateTime;
    @BindView(R.id.r0)
    public TextView mReminderTime;
    @BindView(R.id.ew)
    public ImageView mReminderTimeImg;
    @BindView(R.id.r1)
    public TextView mDueDateRepeat;
    @BindView(R.id.ex)
    public ImageView mDueDateRepeatImg;

    @BindView(R.id.gh)
    public ConstraintLayout mDueDateTimeLayout;
    @BindView(R.id.gb)
    public LinearLayout mDueDateLayout;

    /**
     * Backing list handed to SubTaskAdapter. populateTask rebuilds it, adding a subtask appends to
     * it, and changes are pushed back with replaceSubTasks so list and adapter stay in step.
     */
    public List<SubTask> subTaskList;
    /**
     * Created on the first showCategoryPopup call and reused on later calls, unlike the more-menu
     * popup, which is rebuilt on each click.
     */
    public PopupWindow categoryPopup;

    public TaskCategoryAdapter categoryAdapter;
    public SubTaskAdapter subTaskAdapter;
    /**
     * Category shown in the label and assigned to the task on save. Null means no category was
     * chosen, and saveAndExit then sets a null category on the task.
     */
    public TaskCategory selectedCategory;
    /**
     * Category of the loaded task, or the first entry of getCategories() when the task has none,
     * so that list must not be empty. On save, the task is removed from this category's list when
     * the selection moved away from it.
     */
    public TaskCategory originalCategory;

    /**
     * The stored task that saveAndExit, deleteTask and the category lists work on.
     */
    public TaskBean task;
    /**
     * Editable clone of task. The date dialog, the delete buttons and the finish toggle change it,
     * and saveAndExit copies its fields back only when unchanged is false.
     */
    public TaskBean draftTask;

    /**
     * Every edit handler clears this. While it stays true, saveAndExit skips copying category,
     * times, repeat and finish state from the draft.
     */
    public boolean unchanged = true;

    /**
     * Cleared by the first showTaskTimes call, so the with-duedate, with-reminder and with-repeat
     * events are logged at most once per screen.
     */
    public boolean firstShow = true; //used to analytics

    /**
     * Finish state as displayed. It starts from the stored flag, is forced true by the
     * repeat_task_finish extra, and the more-menu toggle flips it.
     */
    public boolean finished;
    @BindView(R.id.m0)
    public View mPlace;
    /**
     * Finish time passed in by the intent, -1 when absent. setTaskFinish uses the current time
     * instead whenever it is -1.
     */
    public long repeatFinishTime = -1;

    @Override
    public void onAddRequested() {
        // Dropping focus from the title lets the title edit end before a subtask row takes over.
        if (mDetailTitleInput != null) {
            mDetailTitleInput.clearFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then saveAndExit writes the task; saveAndExit
        // checks isFinishing so it does not call finish a second time.
        super.onBackPressed();
        AnalyticsTracker.getInstance().logEvent("taskdetail_back");
        saveAndExit();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id. Each edit branch sets unchanged to false before
        // touching draftTask.
        switch (view.getId()) {
            case R.id.ba: {
                unchanged = false;
                AnalyticsTracker.getInstance().logEvent("taskdetail_addsubtask_click");
                // Runs before the new row is added, so the keyboard is toggled only when the list
                // was still empty.
                toggleKeyboard();
                // An empty SubTask becomes a new editable row. saveAndExit later drops it if its
                // text is still empty.
                subTaskList.add(new SubTask(""));
                // Editing is switched off with focus allowed before the list is pushed, the same
                // editable state onKeyboardShown sets.
                subTaskAdapter.setEditable(false);
                subTaskAdapter.setFocusSuppressed(false);
                subTaskAdapter.replaceSubTasks(subTaskList);
                break;
            }
            case R.id.sg: {
                onBackPressed();
                break;
            }
            // Any of these date views opens the dialog on draftTask, not task. The dialog calls
            // onSave afterwards, which redraws the date rows from the draft.
            case R.id.o7:
            case R.id.gb:
            case R.id.gd:
            case R.id.r0:
                unchanged = false;
                AnalyticsTracker.getInstance().logEvent("taskdetail_duedate_click");
                hideSoftInput(mDetailTitleInput);
                DueDateDialog dueDateDialog = DueDateDialog.newInstance(draftTask, 3);
                dueDateDialog.setSaveListener(TaskDetailActivity.this);
                dueDateDialog.show(getSupportFragmentManager(), DueDateDialog.TAG);
                break;
            case R.id.sl: {
                AnalyticsTracker.getInstance().logEvent("taskdetail_more_click");
                // Built fresh on each click with transparent background, outside-touch dismissal
                // and focus, so each option listener captures this instance.
                PopupWindow morePopup = new PopupWindow();
                morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                morePopup.setOutsideTouchable(true);
                morePopup.setFocusable(true);
                morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View moreView = LayoutInflater.from(this).inflate(R.layout.b_, null, false);
                ((TextView) moreView.findViewById(R.id.es)).setText(finished ? R.string.c9 : R.string.c8);
                moreView.findViewById(R.id.es).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unchanged = false;
                        // setTaskFinish returns early when the draft's stored flag already equals
                        // the target. The toast is chosen from finished before it is flipped, and
                        // populateTask then rebuilds the subtask adapter and reapplies the
                        // finished style.
                        setTaskFinish(draftTask, !finished);
                        draftTask.save();
                        morePopup.dismiss();
                        Toast.makeText(TaskDetailActivity.this, finished ? R.string.c7 : R.string.c6, Toast.LENGTH_LONG).show();
                        finished = !finished;
                        populateTask(draftTask);
                    }
                });
                moreView.findViewById(R.id.er).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unchanged = false;
                        // Deletes the stored task rather than the draft; for repeating tasks the
                        // screen closes only through the dialog action.
                        deleteTask();
                        morePopup.dismiss();
                    }
                });
                moreView.findViewById(R.id.ev).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unchanged = false;
                        shareTask();
                        morePopup.dismiss();
                        AnalyticsTracker.getInstance().logEvent("taskdetail_more_share_click");
                    }
                });
                morePopup.setContentView(moreView);
                if (isRtl()) {
                    PopupWindowCompat.showAsDropDown(morePopup, mTaskDetailMore, 0, 0, Gravity.START);
                } else {
                    PopupWindowCompat.showAsDropDown(morePopup, mTaskDetailMore, 0, 0, Gravity.END);
                }

                break;
            }
            case R.id.sj: {
                AnalyticsTracker.getInstance().logEvent("taskdetail_category_click");
                showCategoryPopup();
                break;
            }
            case R.id.et:
                unchanged = false;
                AnalyticsTracker.getInstance().logEvent("taskdetail_delete_reminder");
                // These three clear buttons change only the draft, and the stored task keeps the
                // value until saveAndExit copies it back.
                draftTask.setClearReminderTime();
                showTaskTimes(draftTask);
                break;
            case R.id.eu:
                unchanged = false;
                AnalyticsTracker.getInstance().logEvent("taskdetail_delete_repeat");
                draftTask.setClearRepeatTime();
                showTaskTimes(draftTask);
                break;
            case R.id.ge:
                unchanged = false;
                AnalyticsTracker.getInstance().logEvent("taskdetail_delete_duedate");
                draftTask.setClearTime();
                showTaskTimes(draftTask);
                break;
        }
    }

    /**
     * A task whose repeat type is above 0 goes through a dialog that gets repeatFinishTime, and
     * the activity finishes only when that dialog runs its action. Any other task is deleted
     * directly and the screen closes at once.
     */
    public void deleteTask() {
        if (task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0) {
            SyncHelper.showDeleteRepeatDialogAt(task, this, repeatFinishTime, new Action() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            SyncHelper.getInstance().deleteTask(task);
            finish();
        }
    }

    /**
     * Returns whatever ViewUtils.dismissPopup reports for the category popup, which may still be
     * null if it was never shown.
     */
    public boolean dismissCategoryPopup() {
        return ViewUtils.dismissPopup(this, categoryPopup);
    }

    /**
     * Views must be bound before the status bar, listeners and populateTask touch them. A missing
     * id extra reads as 0, and when no task is found the activity finishes and returns before any
     * field below is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ae);
        ButterKnife.bind(this);

        final ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true);
        statusBar.statusBarColor(getStatusBarColor());
        statusBar.init();

        long taskId = getIntent().getLongExtra("task_entry_id", 0);
        // -1 marks that no finish time was passed in, and setTaskFinish then falls back to the
        // current time.
        repeatFinishTime = getIntent().getLongExtra("repeat_task_finish_time", -1);
        task = SyncHelper.getInstance().findTaskById(taskId);
        if (task == null) {
            finish();
            return;
        }
        originalCategory = task.getCategory() != null ?
                task.getCategory() : SyncHelper.getInstance().getCategories().get(0);
        subTaskList = new ArrayList<>();

        // The draft gets its own RepeatCondition from clone() below, so repeat edits in the dialog
        // work on that copy while the condition on task stays untouched until save.
        draftTask = task.clone();
        finished = task.isFinish();
        // The extra overrides the stored flag for display only; task.isFinish() is left as it is.
        if (getIntent().getBooleanExtra("repeat_task_finish", false)) {
            finished = true;
        }
        final RepeatCondition repeatCondition = task.getRepeatCondition();
        if (repeatCondition != null) {
            draftTask.setRepeatCondition(repeatCondition.clone());
        }

        // Listeners are attached before populateTask and before the keyboard observer, whose
        // callbacks check subTaskAdapter for null since it only exists after populateTask.
        bindClickListeners();

        populateTask(draftTask);
        AnalyticsTracker.getInstance().logEvent("taskdetail_show");
        KeyboardHeightObserver.observeKeyboard(this, this);
    }

    /**
     * Routes these views to onClick, whose switch picks the action by view id.
     */
    public final void bindClickListeners() {
        mBackImg.setOnClickListener(TaskDetailActivity.this);
        mCategoryTextLayout.setOnClickListener(TaskDetailActivity.this);
        mTaskDetailMore.setOnClickListener(TaskDetailActivity.this);
        mAddSubTaskLayout.setOnClickListener(TaskDetailActivity.this);
        mDueDateTime.setOnClickListener(TaskDetailActivity.this);
        mReminderTime.setOnClickListener(TaskDetailActivity.this);
        mDueDateRepeat.setOnClickListener(TaskDetailActivity.this);
        mDueDateTimeDelete.setOnClickListener(TaskDetailActivity.this);
        mReminderTimeDelete.setOnClickListener(TaskDetailActivity.this);
        mRepeatTimeDelete.setOnClickListener(TaskDetailActivity.this);
        mDueDateLayout.setOnClickListener(TaskDetailActivity.this);
    }

    /**
     * A blank or whitespace-only title shows a toast and saves nothing, leaving the screen open.
     * Otherwise the title is replaced only if it differs, and subtasks with empty text are dropped
     * while the others are saved one by one and become the task's list.
     */
    public final void saveAndExit() {
        hideSoftInput(mDetailTitleInput);
        final Editable text = mDetailTitleInput.getText();
        if (text != null && text.toString().trim().length() > 0) {
            if (!text.toString().equals(task.getTitle())) {
                task.setTitle(text.toString());
            }
            ArrayList<SubTask> savedSubTasks = new ArrayList<>();
            List<SubTask> adapterList = subTaskAdapter.getSubTasksCopy();
            SubTask subTask;
            for (int i = 0; i < adapterList.size(); i++) {
                subTask = adapterList.get(i);
                if (!TextUtils.isEmpty(subTask.getSubTaskText())) {
                    subTask.save();
                    savedSubTasks.add(subTask);
                }
            }
            task.setSubTaskList(savedSubTasks);
            // Skipped while unchanged is true, so opening and closing without edits keeps the
            // stored category, times, repeat and finish flag.
            if (!unchanged) {
                // For example, moving a task from category A to B removes it from A's list and
                // updates A; a category with index 1 is never updated here.
                if (!(originalCategory.getIndex() == 1) &&
                        originalCategory != null && !originalCategory.equals(selectedCategory)) {
                    originalCategory.getTaskBeanList().remove(task);
                    SyncHelper.getInstance().updateCategory(originalCategory);
                }

                task.setCategory(selectedCategory);
                // The contains check stops the task from being added twice to the same category's
                // list when the category did not change.
                if (selectedCategory != null && !selectedCategory.getTaskBeanList().contains(task)) {
                    selectedCategory.getTaskBeanList().add(task);
                }

                task.setTriggerTime(draftTask.getTriggerTime());
                task.setReminderTime(draftTask.getReminderTime());
                RepeatCondition repeatCondition = draftTask.getRepeatCondition();
                // When the draft has no repeat condition, the task keeps whatever condition it
                // had.
                if (repeatCondition != null) {
                    repeatCondition.save();
                    task.setRepeatCondition(repeatCondition);
                }
                task.setFinish(draftTask.isFinish());
                task.setOnlyDay(draftTask.isOnlyDay());
            }
            // Runs on every valid save, even without edits, followed by restarting the alarm
            // scheduler so it works from the updated times.
            SyncHelper.getInstance().updateTask(task);
            AlarmScheduler.getInstance().start(this);
            if (!isFinishing()) {
                finish();
            }
        } else {
            ViewUtils.showToast(this, R.string.io);
        }
    }

    @Override
    public void onSave() {
        showTaskTimes(draftTask);
    }

    /**
     * Every dimmed view uses alpha 0.3 when finished and 1 otherwise. The strike-through bit is
     * set with OR and cleared with AND-NOT, so other paint flags on the title are kept.
     */
    public final void updateFinishedStyle() {
        mPlace.setVisibility(finished ? View.VISIBLE : View.GONE);
        mCategoryTextLayout.setAlpha(finished ? 0.3f : 1);
        mDetailTitleInput.setAlpha(finished ? 0.3f : 1);
        mDetailTitleInput.setPaintFlags(finished ?
                mDetailTitleInput.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG :
                mDetailTitleInput.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        mTaskSubTaskLayout.setAlpha(finished ? 0.3f : 1);
        mAddSubTaskLayout.setAlpha(finished ? 0.3f : 1);
        mDueDateLayout.setAlpha(finished ? 0.3f : 1);
        mDueDateTimeLayout.setAlpha(finished ? 0.3f : 1);
    }

    /**
     * Builds text from what the views show, so unsaved edits are shared. With title T, due D,
     * repeat R and subtasks "a" and "" it yields "T\n\nD，R\n\n○a\n\n\n"; the empty subtask is
     * skipped but still triggers the blank line.
     */
    public void shareTask() {
        StringBuilder sb = new StringBuilder();
        sb.append(mDetailTitleInput.getText().toString()).append("\n");

        if (mDueDateTime.getVisibility() == View.VISIBLE) {
            sb.append("\n").append(mDueDateTime.getText().toString());
            if (mDueDateRepeat.getVisibility() == View.VISIBLE) {
                sb.append("，").append(mDueDateRepeat.getText().toString()).append("\n");
            } else {
                sb.append("\n");
            }
        }

        final List<SubTask> subTasks = subTaskAdapter.getSubTasksCopy();
        if (subTasks.size() > 0) {
            sb.append("\n");
        }
        for (SubTask subTask : subTasks) {
            if (!TextUtils.isEmpty(subTask.getSubTaskText())) {
                sb.append("○").append(subTask.getSubTaskText()).append("\n");
            }
        }
        shareText(this, sb.append("\n\n").toString());
    }

    public void showCategoryPopup() {
        // Returns early so no popup is shown on an activity that is closing or gone.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (categoryPopup == null) {
            categoryPopup = new PopupWindow();
            categoryPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setFocusable(true);

            final View popup = LayoutInflater.from(this).inflate(R.layout.er, null);
            final RecyclerView popupRecycler = popup.findViewById(R.id.d1);
            popupRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            categoryAdapter = new TaskCategoryAdapter(this);
            popupRecycler.setAdapter(categoryAdapter);
            //noinspection NullableProblems
            categoryAdapter.setListener(new PositionedCallback<TaskCategory>() {
                @Override
                public void onResult(TaskCategory taskCategory, int pos) {
                    unchanged = false;
                    dismissCategoryPopup();
                    // A null item at position 0 clears the category, and a null item at any other
                    // position opens the category creation page.
                    if (taskCategory == null) {
                        if (pos == 0) {
                            populateCategory(null);
                        } else { //new
                            showCategoryCreatePage(TaskDetailActivity.this);
                            AnalyticsTracker.getInstance().logEvent("categorycreate_page_show_taskdetail");
                        }
                    } else {
                        populateCategory(taskCategory);
                    }
                }
            });
            categoryPopup.setContentView(popup);
        }
        // Items and selection are reloaded on every show, so categories created since the last
        // show appear and the current choice is highlighted.
        if (categoryAdapter != null) {
            categoryAdapter.setItems(SyncHelper.getInstance().getCategories());
            categoryAdapter.setSelectedCategory(selectedCategory);
            categoryAdapter.refresh();
        }
        ViewUtils.showPopupAboveView(this, mCategoryTextLayout, categoryPopup);
    }

    /**
     * The label shows the R.string.ik text for index 1 or for a missing or unnamed category.
     * selectedCategory changes only when the category has a name, so otherwise it keeps its
     * earlier value.
     */
    public final void populateTask(TaskBean taskBean) {
        //catefory
        String categoryText = getString(R.string.ik);
        if (taskBean.getCategory() != null && !TextUtils.isEmpty(taskBean.getCategory().getCategoryName())) {
            categoryText = taskBean.getCategory().getIndex() == 1 ?
                    getString(R.string.ik) : taskBean.getCategory().getCategoryName();
            selectedCategory = taskBean.getCategory();
        }
        mCategoryText.setText(categoryText);

        //title
        String draftText = taskBean.getTitle();
        mDetailTitleInput.setText(draftText);
        // The stored title also becomes the hint, so it stays visible as a hint when the field is
        // cleared.
        mDetailTitleInput.setHint(draftText);

        //subtasks
        subTaskList.clear();
        if (taskBean.getSubTaskList() != null && taskBean.getSubTaskList().size() > 0) {
            final List<SubTask> subTasks = taskBean.getSubTaskList();
            subTaskList.addAll(subTasks);
        }
        if (subTaskList.size() > 0) {
            AnalyticsTracker.getInstance().logEvent("taskdetail_show_withsubtask");
        }
        // A new adapter is created on each call, replacing the old one along with its editable and
        // focus settings. Any changes to subTaskList must go through replaceSubTasks to reach it.
        subTaskAdapter = new SubTaskAdapter(this, subTaskList, true);
        subTaskAdapter.setCheckListener(this);
        mTaskSubTaskLayout.setLayoutManager(new LinearLayoutManager(this));
        mTaskSubTaskLayout.setAdapter(subTaskAdapter);
        subTaskAdapter.setListener(this);

        showTaskTimes(taskBean);

        updateFinishedStyle();
    }

    public final void populateCategory(TaskCategory taskCategory) {
        // Index 1 gets the same R.string.ik label as a null category, yet selectedCategory keeps
        // the real object.
        if (taskCategory == null || taskCategory.getIndex() == 1) {
            ViewUtils.setTextRes(mCategoryText, R.string.ik);
        } else {
            ViewUtils.setTextSafe(mCategoryText, taskCategory.getCategoryName());
        }
        selectedCategory = taskCategory;
    }

    /**
     * Only refreshes while the category popup is open, so a category added from the create page
     * shows up without reopening it.
     */
    @Override
    public void refreshCategories() {
        if (isFinishing() || isDestroyed() || categoryPopup == null || !categoryPopup.isShowing() || categoryAdapter == null) {
            return;
        }
        categoryAdapter.setItems(SyncHelper.getInstance().getCategories());
        categoryAdapter.refresh();
    }

    /**
     * A time of -1 means that value is not set. The due-date title is black when a reminder exists
     * and otherwise uses the R.color.ag colour.
     */
    public final void showTaskTimes(TaskBean taskBean) {
        boolean hasReminderTime = taskBean.getReminderTime() != -1;
        mDueDateTitle.setTextColor(hasReminderTime ? Color.BLACK : getResources().getColor(R.color.ag));
        //triggerTime
        mDueDateTime.setVisibility(View.VISIBLE);
        if (taskBean.getTriggerTime() != -1) {
            if (taskBean.isOnlyDay()) {
                mDueDateTime.setText(DateUtil.format(taskBean.getTriggerTime(), DateUtil.yearMonthDaySlashPattern));
            } else {
                final Date date = new Date(taskBean.getTriggerTime());
                // A non-day trigger time at exactly 23:59:59 is treated as day-only: the flag is
                // set and taskBean.save() persists it, so the row shows the date pattern without
                // time.
                if (date.getHours() == 23 && date.getMinutes() == 59 && date.getSeconds() == 59) {
                    taskBean.setOnlyDay(true);
                    taskBean.save();
                    mDueDateTime.setText(DateUtil.format(taskBean.getTriggerTime(), DateUtil.yearMonthDaySlashPattern));
                } else {
                    mDueDateTime.setText(DateUtil.format(taskBean.getTriggerTime(), DateUtil.yearMonthDayTimePattern));
                }
            }
        } else {
            mDueDateTime.setVisibility(View.GONE);
        }
        //reminderTime
        mReminderTime.setVisibility(View.GONE);
        if (taskBean.getReminderTime() != -1) {
            mReminderTime.setVisibility(View.VISIBLE);
            mReminderTime.setText(DateUtil.format(taskBean.getReminderTime(), DateUtil.yearMonthDayTimePattern));
        }
        //repeatCondition
        if (taskBean.getRepeatCondition() != null) {
            final RepeatCondition rc = taskBean.getRepeatCondition();
            String preText;
            // Repeat types 1 to 4 each pick their own label, every other type falls back to
            // R.string.ei, and R.string.em is appended after a space.
            if (rc.getRepeatType() == 1) {
                preText = getString(R.string.e_);
            } else if (rc.getRepeatType() == 2) {
                preText = getString(R.string.ew);
            } else if (rc.getRepeatType() == 3) {
                preText = getString(R.string.eg);
            } else if (rc.getRepeatType() == 4) {
                preText = getString(R.string.ez);
            } else {
                preText = getString(R.string.ei);
            }
            preText += " " + getString(R.string.em);
            mDueDateRepeat.setText(preText);
        }
        // The text is set for any repeat condition, but the row is visible only when the repeat
        // type is above 0.
        mDueDateRepeat.setVisibility(taskBean.getRepeatCondition() != null &&
                taskBean.getRepeatCondition().getRepeatType() > 0 ? View.VISIBLE : View.GONE);
        // Each icon and delete button copies the visibility of its row, so a hidden value never
        // shows a delete control.
        mDueDateTimeImg.setVisibility(mDueDateTime.getVisibility());
        mReminderTimeImg.setVisibility(mReminderTime.getVisibility());
        mDueDateRepeatImg.setVisibility(mDueDateRepeat.getVisibility());
        mDueDateTimeDelete.setVisibility(mDueDateTime.getVisibility());
        mReminderTimeDelete.setVisibility(mReminderTime.getVisibility());
        mRepeatTimeDelete.setVisibility(mDueDateRepeat.getVisibility());
        //time_layout_parent
        boolean timeParentGone = mDueDateTime.getVisibility() == View.GONE &&
                mReminderTime.getVisibility() == View.GONE &&
                mDueDateRepeat.getVisibility() == View.GONE;
        mDueDateTimeLayout.setVisibility(timeParentGone ? View.GONE : View.VISIBLE);

        //analytics
        if (firstShow) {
            firstShow = false;
            if (mDueDateTime.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.getInstance().logEvent("taskdetail_show_withduedate");
            }
            if (mReminderTime.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.getInstance().logEvent("taskdetail_show_withreminder");
            }
            if (mDueDateRepeat.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.getInstance().logEvent("taskdetail_show_withrepeat");
            }
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        if (subTaskAdapter != null) {
            subTaskAdapter.setEditable(true);
            subTaskAdapter.refresh();
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        if (subTaskAdapter != null) {
            subTaskAdapter.setEditable(false);
        }

    }

    @Override
    public void onEmpty() {
        if (mDetailTitleInput != null) {
            subTaskList.clear();
            mDetailTitleInput.requestFocus();
            mDetailTitleInput.requestFocusFromTouch();
            mDetailTitleInput.setSelection(mDetailTitleInput.getText().length());
            showSoftInput(mDetailTitleInput);
        }
    }

    @Override
    public void onSubTaskCheckChanged(int pos, boolean isChecked) {
        final SubTask subTask = subTaskList.get(pos);
        subTask.setSubTaskFinish(isChecked);
        subTask.save();
        subTaskList.set(pos, subTask);
        subTaskAdapter.replaceSubTasks(subTaskList);
    }

    /**
     * Only toggles when the adapter is empty, which in onClick means the first subtask is about to
     * be added.
     */
    public final void toggleKeyboard() {
        if (subTaskAdapter.getItemCount() == 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns at once when the flag already matches. For repeating tasks, finishing appends
     * "showTime,finishTime#"; for example, with repeatShowTime -1, trigger 1000 and
     * repeatFinishTime -1 it appends "1000,<now>#", while unfinishing is left to
     * cancelFinishRecord.
     */
    public final void setTaskFinish(TaskBean taskBean, boolean isFinish) {
        if (taskBean.isFinish() == isFinish) {
            return;
        }
        if (taskBean.getRepeatCondition() != null && taskBean.getRepeatCondition().getRepeatType() > 0) {
            if (isFinish) {
                taskBean.setFinish(true);
                taskBean.setFinishTimeList(taskBean.getFinishTimeList() +
                        ((taskBean.getRepeatShowTime() == -1 ? taskBean.getTriggerTime() : taskBean.getRepeatShowTime()) +
                                ",") + (repeatFinishTime == -1 ? System.currentTimeMillis() : repeatFinishTime) + "#");
                SyncHelper.getInstance().updateTask(taskBean);
            } else {
                SyncHelper.getInstance().cancelFinishRecord(taskBean);
            }
        } else {
            taskBean.setFinish(isFinish);
            SyncHelper.getInstance().updateTask(taskBean);
        }
        // The stored finish counter goes up on every transition to finished, repeating or not.
        if (isFinish) {
            AppPrefs.setTaskFinishCount(AppPrefs.getTaskFinishCount() + 1);
        }
    }

    /**
     * The work is queued on the cached pool and posted straight back to the UI thread, where the
     * send intent is built. The R.string.i0 text, filled with the app name and a URL built from
     * the package name, is appended after content; exceptions on either thread are printed and
     * swallowed.
     */
    public void shareText(final Activity context, final String content) {
        ThreadPools.cachedPool.execute(() -> {
            try {
                context.runOnUiThread(() -> {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String appUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dtask_share";

                        shareIntent.putExtra(Intent.EXTRA_TEXT, content + getString(R.string.i0, context.getString(R.string.app_name), appUrl));
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.ep)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
