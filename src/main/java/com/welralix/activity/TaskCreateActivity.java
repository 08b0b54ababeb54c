/*
 * A screen for entering a new task's title, optional subtasks, a category and a due date, then
 * saving the task through SyncHelper without closing. onCreate reads the intent extras to pick a
 * starting category and an optional preset day, and writes that day into the draft taskBean.
 * saveTask copies the draft's time, reminder and repeat into a fresh TaskBean, then resets the
 * form and the draft, restores the starting category and re-applies the preset day, so several
 * tasks can be added in a row. When opened with the task-fragment flag, a layout listener and a
 * keyboard observer send combined heights to the listener held in ListenerHolder; onBackPressed
 * sends 0 before leaving.
 */
package com.welralix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import adapter.SubTaskAdapter;
import reminder.alarm.AlarmScheduler;
import analytics.AnalyticsTracker;
import app.calendar2.DueDateDialog;
import app.calendar.SyncHelper;
import app.popup.ListenerHolder;
import app.util2.ViewUtils;
import app.util.KeyboardHeightObserver;
import app.util.PositionedCallback;

import com.welralix.adapter.TaskCategoryAdapter;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.SubTask;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ButterKnife fills the public view fields below from TaskCreateActivity_ViewBinding, so they stay
 * null until the bind call in onCreate.
 */
public class TaskCreateActivity  extends BaseActivity implements KeyboardHeightObserver.KeyboardListener
        , SubTaskAdapter.OnSubTaskListener, BaseActivity.CategoryListener{
    /**
     * Intent extra keys read in onCreate: an index into the visible categories, a flag for the
     * task-fragment launch path, a day in millis, and a flag that re-applies that day after each
     * save.
     */
    public static String HOME_SELECT_CATEGORY = "home_select_category";
    public static String CREATE_FROM_TASK_FRAGMENT = "create_from_taskfragment";
    public static String CALENDAR_SELECT_DAY = "calendar_select_day";
    public static String IS_CALENDAR_SELECT_DAY = "is_calendar_select_day";
    public EditText mTaskCreateInput;

    public TextView mTaskCreateCategory;

    public View mTaskCreateCategoryLayout;

    public RecyclerView mTaskCreateSubTask;

    public ImageView taskCreateItems;

    public ImageView taskCreateCalendar;

    public ImageView taskCreateBtn;

    public RelativeLayout taskCreateLayout;

    /**
     * category goes to the next saved task; defaultCategory is the one picked from the intent and
     * is restored after every save.
     */
    public TaskCategory category;
    public TaskCategory defaultCategory;
    public List<TaskCategory> categories;
    public TaskCategoryAdapter categoryAdapter;
    public PopupWindow categoryPopup;
    /**
     * The list handed to the adapter and grown by the subtask button; saveTask reads the adapter's
     * copy and not this list.
     */
    public List<SubTask> subTasks = new ArrayList<>();
    public SubTaskAdapter subTaskAdapter;
    /**
     * Draft carrying the due time, reminder and repeat set through DueDateDialog; saveTask copies
     * from it and then clears it for the next task.
     */
    public TaskBean taskBean = new TaskBean();
    /**
     * Only gates the re-apply after a save; onCreate applies calendarDayMillis whenever it is
     * nonzero, whatever this flag says.
     */
    public boolean hasCalendarDay;

    public boolean createFromTaskFragment;
    /**
     * Cleared on the first text change, so "taskcreate_input_total" is logged at most once per
     * activity instance.
     */
    public boolean firstInputPending = true;
    /**
     * Last height reported by KeyboardHeightObserver, added to the layout height before it is
     * passed to ListenerHolder.
     */
    public int softInputOffset;
    public long calendarDayMillis;

    /**
     * Holds the last measured height of taskCreateLayout, not a keyboard height; layoutListener
     * and the keyboard callbacks read it.
     */
    public int keyboardHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true);
        statusBar.statusBarColor(getStatusBarColor());
        statusBar.init();

        // The portrait lock is skipped on API 26 and 27 only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must run before any view field is touched below.
        ButterKnife.bind(this);

        categories = SyncHelper.getInstance().getVisibleCategories();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives index 0; an index outside the list leaves category and
            // defaultCategory null.
            int selectedCategory = intent.getIntExtra(HOME_SELECT_CATEGORY, 0);
            createFromTaskFragment = intent.getBooleanExtra(CREATE_FROM_TASK_FRAGMENT, false);
            // Only this launch path registers the layout listener and the keyboard observer.
            if (createFromTaskFragment) {
                taskCreateLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                KeyboardHeightObserver.observeKeyboard(this,this);
            }

            calendarDayMillis = intent.getLongExtra(CALENDAR_SELECT_DAY, 0);
            hasCalendarDay = intent.getBooleanExtra(IS_CALENDAR_SELECT_DAY,false);
            // A nonzero day turns the draft into a date-only task on that day and saves the draft.
            if (calendarDayMillis != 0L) {
                taskBean.setTriggerTime(calendarDayMillis);
                taskBean.setOnlyDay(true);
                taskBean.save();
            }

            if (selectedCategory >= 0 && selectedCategory < categories.size()) {
                category = categories.get(selectedCategory);
                //save default category
                defaultCategory = categories.get(selectedCategory);

                // Index 0 keeps the label text from the layout.
                if (selectedCategory != 0) {
                    mTaskCreateCategory.setText(category.getCategoryName());
                }
            }
        }

        mTaskCreateInput.setOnEditorActionListener(editorActionListener);
        mTaskCreateInput.requestFocus();
        mTaskCreateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isFirstInputPending(TaskCreateActivity.this)) {
                    setFirstInputPending(TaskCreateActivity.this, false);
                    AnalyticsTracker.getInstance().logEvent("taskcreate_input_total");
                }
                // The button drawable follows saveTask's trim check: ew for an empty or
                // whitespace-only title, ev once there is text.
                String strInput = mTaskCreateInput.getText().toString().trim();
                if (TextUtils.isEmpty(strInput)) {
                    taskCreateBtn.setBackgroundResource(R.drawable.ew);
                } else {
                    taskCreateBtn.setBackgroundResource(R.drawable.ev);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        subTaskAdapter = new SubTaskAdapter(this,subTasks,false);
        mTaskCreateSubTask.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemAnimator itemAnimator = mTaskCreateSubTask.getItemAnimator();

        // Change animations are turned off so a subtask row that rebinds is redrawn in place.
        if (itemAnimator instanceof SimpleItemAnimator) {
            SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator)itemAnimator;
            defaultItemAnimator.setSupportsChangeAnimations(false);
        }
        mTaskCreateSubTask.setAdapter(subTaskAdapter);
        subTaskAdapter.setListener(this);
        setCategoryListener(this);

        // A trigger time of -1 means no due date; dj marks a set date and dp none.
        if (taskBean.getTriggerTime() != -1) {
            taskCreateCalendar.setImageResource(R.drawable.dj);
        } else {
            taskCreateCalendar.setImageResource(R.drawable.dp);
        }

        AnalyticsTracker.getInstance().logEvent("taskcreate_show_total");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed whether or not onCreate registered it.
        taskCreateLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 监听软键盘开关变化
     * **/
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if(taskCreateLayout != null){
                int height = taskCreateLayout.getHeight();
                if (getKeyboardHeight(TaskCreateActivity.this) != height) {
                    if (ListenerHolder.getInstance().listener != null) {
                        ListenerHolder.getInstance().listener.onValue(softInputOffset + height);
                    }
                }
                setKeyboardHeight(TaskCreateActivity.this, height);
            }
        }
    };

    /**
     * Returns ViewUtils.dismissPopup's answer, which onBackPressed uses to decide whether the back
     * press is spent.
     */
    public boolean hideCategoryPopup() {
        return ViewUtils.dismissPopup(this,categoryPopup);
    }

    public void showCategoryPopup() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The popup and its adapter are built once and reused; items and selection are reloaded on
        // every show below.
        if (categoryPopup == null) {
            categoryPopup = new PopupWindow();
            categoryPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            categoryPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setFocusable(true);

            View view = LayoutInflater.from(this).inflate(R.layout.er, null);
            RecyclerView recyclerView = view.findViewById(R.id.d1);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            categoryAdapter = new TaskCategoryAdapter(this);
            recyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setListener(new PositionedCallback<TaskCategory>() {
                @Override
                public void onResult(TaskCategory taskCategory, int position) {
                    hideCategoryPopup();

                    // A null item at position 0 clears the category; a null item at any other
                    // position opens the category creation page.
                    if (taskCategory == null) {
                        if (position == 0) {
                            selectCategory(TaskCreateActivity.this, null);
                        } else {
                            showCategoryCreatePage(TaskCreateActivity.this);
                            AnalyticsTracker.getInstance().logEvent("categorycreate_page_show_taskcreate");
                        }
                    } else {
                        selectCategory(TaskCreateActivity.this, taskCategory);
                    }
                }
            });
            categoryPopup.setContentView(view);
        }

        if (categoryAdapter != null) {
            categoryAdapter.setItems(categories);
            categoryAdapter.setSelectedCategory(category);
            categoryAdapter.refresh();
        }
        ViewUtils.showPopupAboveView(this, mTaskCreateCategoryLayout, categoryPopup);
    }

    //弹出软键盘
    public void showInputKeyboard() {
        if (mTaskCreateInput != null) {
            mTaskCreateInput.setFocusable(true);
            mTaskCreateInput.setFocusableInTouchMode(true);
            mTaskCreateInput.requestFocus();
            // Asks the window to keep the keyboard up, then syncs the calendar icon with the
            // draft, as onCreate does.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            if (taskBean.getTriggerTime() != -1) {
                taskCreateCalendar.setImageResource(R.drawable.dj);
            } else {
                taskCreateCalendar.setImageResource(R.drawable.dp);
            }
        }
    }

    //保存任务
    public final void saveTask() {
        if (mTaskCreateInput == null) {
            return;
        }
        Editable content = mTaskCreateInput.getText();
        // A whitespace-only title saves nothing and shows toast io; a title with text is stored
        // untrimmed.
        if (content != null && content.toString().trim().length() > 0) {
            TaskBean taskItem = new TaskBean();
            taskItem.setTriggerTime(taskBean.getTriggerTime());
            taskItem.setReminderTime(taskBean.getReminderTime());
            taskItem.setOnlyDay(taskBean.isOnlyDay());
            // The repeat condition is cloned, given id 0, saved and attached to the new task, then
            // the draft's condition is cleared for the next entry.
            RepeatCondition repeatCondition = taskBean.getRepeatCondition();
            if (repeatCondition != null) {
                RepeatCondition repeatCondition_copy = repeatCondition.clone();
                repeatCondition_copy.setId(0);
                repeatCondition_copy.save();
                taskItem.setRepeatCondition(repeatCondition_copy);
                repeatCondition.clearData();
            }
            taskItem.setTitle(content.toString());
            taskItem.setCategory(category);

            ArrayList<SubTask> newSubTasks = new ArrayList<>();
            // Only subtasks with text are saved and attached, so empty rows added by the subtask
            // button are dropped.
            List<SubTask> tempSubTaskList = subTaskAdapter.getSubTasksCopy();
            for (SubTask temp : tempSubTaskList) {
                if (!TextUtils.isEmpty(temp.getSubTaskText())) {
                    temp.save();
                    newSubTasks.add(temp);
                }
            }
            taskItem.setSubTaskList(newSubTasks);
            SyncHelper.getInstance().addTask(taskItem);

            // Resets the form: the title is cleared, the draft time cleared, the subtask list
            // emptied, and onEmpty hides the list and refocuses the input.
            mTaskCreateInput.setText("");

            taskBean.setClearTime();
            subTasks.clear();
            subTaskAdapter.replaceSubTasks(subTasks);
            onEmpty();
            // Returns to the starting category; when defaultCategory is null the label is left as
            // it was, though category becomes null.
            category = defaultCategory;
            if(category != null){
                mTaskCreateCategory.setText(category.getIndex() == 1 ? getResources().getString(R.string.ik) : category.getCategoryName());
            }
            // Re-applies the preset day only when both the flag and a nonzero day came in the
            // intent.
            if(hasCalendarDay && calendarDayMillis != 0L){
                taskBean.setTriggerTime(calendarDayMillis);
                taskBean.setOnlyDay(true);
                taskBean.save();
            }
            if (taskBean.getTriggerTime() != -1) {
                taskCreateCalendar.setImageResource(R.drawable.dj);
            } else {
                taskCreateCalendar.setImageResource(R.drawable.dp);
            }

            AnalyticsTracker.getInstance().logEvent("taskcreate_done_total");
            // The alarm scheduler starts only for a task with a reminder, where -1 means none.
            if(taskItem.getReminderTime() != -1){
                AlarmScheduler.getInstance().start(this);
            }
        } else {
            ViewUtils.showToast(this, R.string.io);
        }
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only an Enter key event that arrives as IME_NULL submits, and only on ACTION_DOWN,
            // so the matching key-up returns false and does not save twice.
            if (i == EditorInfo.IME_NULL && keyEvent != null) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    submitTask(TaskCreateActivity.this);
                    AnalyticsTracker.getInstance().logEvent("taskcreate_done_total_enter");
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onKeyboardShown(int height) {
        // Shown reports keyboard plus layout height and hidden reports the layout height alone;
        // with 800 and 600 that is 1400, then 600.
        softInputOffset = height;
        if (ListenerHolder.getInstance().listener != null) {
            ListenerHolder.getInstance().listener.onValue(softInputOffset + keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        softInputOffset = height;
        if (ListenerHolder.getInstance().listener != null) {
            ListenerHolder.getInstance().listener.onValue(keyboardHeight);
        }
    }

    @Override
    public void onBackPressed() {
        // With the popup open, back only closes it; otherwise the listener gets 0 before the
        // activity closes.
        if (hideCategoryPopup()) {
            return;
        }
        if(ListenerHolder.getInstance().listener != null){
            ListenerHolder.getInstance().listener.onValue(0);
        }
        super.onBackPressed();
    }

    public void onCalendarClick() {
        AnalyticsTracker.getInstance().logEvent("taskcreate_duedate_click");
        hideSoftInput(mTaskCreateInput);
        // The dialog gets the draft taskBean itself, which saveTask later reads for time, reminder
        // and repeat.
        DueDateDialog.newInstance(taskBean, 1)
                .show(getSupportFragmentManager(), DueDateDialog.TAG);
    }

    public void onLayoutClick(View view) {
        // se is the area that closes the screen; sb is the input field, which only regains focus.
        if (view.getId() == R.id.se) {
            onBackPressed();
        } else if (view.getId() == R.id.sb) {
            mTaskCreateInput.requestFocus();
        }
    }

    public void onTaskCategoryClick() {
        AnalyticsTracker.getInstance().logEvent("taskcreate_category_click");
        showCategoryPopup();
    }

    public void onTaskCreateClick() {
        saveTask();
        AnalyticsTracker.getInstance().logEvent("taskcreate_done_total_doneicon");
    }

    /**
     * Each tap appends one empty row and makes the list visible; saveTask drops rows still empty.
     */
    public void onTaskCreateSubTaskClick() {
        if (mTaskCreateSubTask != null) {
            AnalyticsTracker.getInstance().logEvent("taskcreate_subtask_click");
            mTaskCreateSubTask.setVisibility(View.VISIBLE);
            subTasks.add(new SubTask(""));
            subTaskAdapter.replaceSubTasks(subTasks);
        }
    }

    /**
     * Static forwarders used from the inner listeners.
     */
    public static void selectCategory(TaskCreateActivity activity, TaskCategory category) {
        activity.updateCategory(category);
    }

    @Override
    public void onCategorySelected(TaskCategory category) {
        this.category = category;
        mTaskCreateCategory.setText(this.category.getCategoryName());
    }

    public static void submitTask(TaskCreateActivity activity) {
        activity.saveTask();
    }

    @Override
    public void onEmpty() {
        if (mTaskCreateSubTask != null) {
            mTaskCreateSubTask.setVisibility(View.GONE);
            mTaskCreateInput.requestFocus();
            mTaskCreateInput.requestFocusFromTouch();
        }
    }

    @Override
    public void onAddRequested() {
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    /**
     * A null category, like index 1, shows the R.string.ik text instead of the stored name.
     */
    public final void updateCategory(TaskCategory category) {
        if (category == null || category.getIndex() == 1) {
            ViewUtils.setTextRes(mTaskCreateCategory, R.string.ik);
        } else {
            ViewUtils.setTextSafe(mTaskCreateCategory, category.getCategoryName());
        }
        this.category = category;
    }

    @Override
    public void onCategoriesChanged() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Refreshes only a popup that is showing, from SyncHelper.getCategories(); the categories
        // field used on the next show stays as loaded in onCreate.
        if (categoryPopup != null && categoryPopup.isShowing()) {
            if (categoryAdapter != null) {
                categoryAdapter.setItems(SyncHelper.getInstance().getCategories());
                categoryAdapter.refresh();
            }
        }
    }

    public static boolean isFirstInputPending(TaskCreateActivity activity) {
        return activity.firstInputPending;
    }

    /**
     * The setters return the value they were given.
     */
    public static boolean setFirstInputPending(TaskCreateActivity activity, boolean firstInputPending) {
        activity.firstInputPending = firstInputPending;
        return firstInputPending;
    }

    public static int getKeyboardHeight(TaskCreateActivity activity) {
        return activity.keyboardHeight;
    }

    public static int setKeyboardHeight(TaskCreateActivity activity, int keyboardHeight) {
        activity.keyboardHeight = keyboardHeight;
        return keyboardHeight;
    }
}
