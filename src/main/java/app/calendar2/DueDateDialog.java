/*
 * Lets the user pick a due day, an optional time of day, a reminder and a repeat rule for a
 * TaskBean, all from one dialog fragment. bindTask (through newInstance) copies the task's values
 * into working fields before any view exists. onCreateView then builds a list with a calendar
 * header and three option rows: time, reminder and repeat. Each row opens a sub-dialog that edits
 * a temporary value (pickedHour/pickedMinute, tempReminderType, tempRepeatCondition), which moves
 * into the committed fields (taskHour/taskMinute, reminderType, repeatCondition) only when that
 * sub-dialog is confirmed. saveTask writes the committed fields back to the task, persists the
 * repeat condition, notifies the SaveListener, may start the alarm scheduler, and dismisses;
 * analytics events are logged throughout.
 */
package app.calendar2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import adapter.ReminderAdapter;
import reminder.alarm.AlarmScheduler;
import analytics.AnalyticsTracker;
import app.attachment.Attachment;
import app.data.IntPair;
import app.data.TaskState;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DebugLog;
import app.util2.DialogUtil;
import app.util2.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarView;
import com.welralix.activity.TaskCreateActivity;
import com.welralix.adapter.WeekCheckAdapter;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.TaskBean;
import com.welralix.utils.picker.DateTimePicker;

import fish.schedule.todo.reminder.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for calendar selection, year changes and every header/footer button
 * click; the ids are dispatched in onClick.
 */
public class DueDateDialog extends DialogFragment implements CalendarView.OnCalendarSelectListener, View.OnClickListener,
        CalendarView.OnYearChangeListener {

    public static final String TAG = DueDateDialog.class.getSimpleName();

    public View prevMonthButton;
    public View nextMonthButton;
    public View headerView;
    public RecyclerView itemList;
    public TextView saveButton;
    public TextView cancelButton;
    /**
     * Backs itemList, with the calendar header plus the three option rows; created at construction
     * so bindTask can update it before the view exists.
     */
    public ReminderAdapter optionAdapter = new ReminderAdapter();
    public CalendarView calendarView;
    public TextView monthLabel;
    public TextView yearLabel;
    public TaskBean task;
    public TimePicker timePicker;
    public TextView timeNoneView;
    public TextView time7View;
    public TextView time9View;
    public TextView time10View;
    public TextView time12View;
    public TextView time14View;
    public TextView time16View;
    public TextView time18View;
    public AlertDialog timeDialog;
    public View repeatDailyRow;
    public View repeatWeeklyRow;
    public View repeatMonthlyRow;
    public View repeatYearlyRow;
    public TextView repeatDailyView;
    public TextView repeatWeeklyView;
    public TextView repeatMonthlyView;
    public TextView repeatYearlyView;
    public TextView dailyIntervalLabel;
    public TextView weeklyIntervalLabel;
    public TextView monthlyIntervalLabel;
    public TextView yearlyIntervalLabel;
    public SwitchCompat repeatSwitch;
    public AlertDialog repeatDialog;
    /**
     * Zero-pads hours and minutes for the time row label, e.g. 7 and 5 become "07" and "05".
     */
    public DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Committed time of day; -1 in either taskHour or taskMinute means the task is day-only with
     * no time, and several methods test for that case.
     */
    public int taskHour = -1;
    public int taskMinute = -1;
    /**
     * Committed custom reminder instant; calcReminderMillis only reads it when reminderType is
     * TYPE_REMINDER_CUSTOM, and -1 means none.
     */
    public long reminderTimeMillis = -1L;
    /**
     * Committed reminder choice, defaulting to the 15-minute offset; bindTask also falls back to
     * it when the task reports -1.
     */
    public int reminderType = TaskBean.TYPE_REMINDER_15;
    public AlertDialog dateDialog;
    public DateTimePicker datePicker;

    /**
     * Working time in the open time dialog; copied into taskHour/taskMinute only by commitTime.
     */
    public int pickedHour;
    public int pickedMinute;
    /**
     * Despite the name, holds a reminder type, namely the choice active before the custom option
     * was tapped, so applyDateSelection can restore it on cancel; -1 means nothing to restore.
     */
    public int selectedReminderIndex = -1;
    /**
     * Working reminder choice while the reminder dialog is open; applyReminderSelection either
     * commits it into reminderType or resets it from there.
     */
    public int tempReminderType = TaskBean.TYPE_REMINDER_15;
    /**
     * Instant currently shown in the custom date-time picker; reset to now each time
     * showDateDialog runs and updated by dateChangeListener.
     */
    public long pickedDateMillis = -1L;
    /**
     * Custom reminder instant last confirmed in the date picker; it is shown as the custom row's
     * label and copied into reminderTimeMillis when the reminder dialog is confirmed with the
     * custom type.
     */
    public long customReminderMillis = -1L;
    public Attachment customReminderItem;
    /**
     * Committed repeat rule that saveTask persists; the calendar's repeat scheme in
     * refreshCalendarSelection is drawn from this, not from the temporary copy.
     */
    public RepeatCondition repeatCondition = new RepeatCondition(0);
    /**
     * Working repeat rule edited by the repeat dialog's buttons and switch; seeded from
     * repeatCondition each time showRepeatDialog runs.
     */
    public RepeatCondition tempRepeatCondition = new RepeatCondition();
    /**
     * Models for the three option rows, in list order time, reminder, repeat; their labels,
     * timestamps and flags are what the adapter renders.
     */
    public TaskState timeOption = new TaskState(R.drawable.ip, R.string.et);
    public TaskState reminderOption = new TaskState(R.drawable.io, R.string.el);
    public TaskState repeatOption = new TaskState(R.drawable.by, R.string.em);
    public SaveListener saveListener;
    public TextView todayView;
    public TextView tomorrowView;
    public TextView threeDaysLaterView;
    public TextView thisSundayView;
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    /**
     * Calendar day cached for drawing the repeat scheme; refreshCalendarSelection sets it and
     * onCalendarSelect updates it only for click events.
     */
    public com.haibin.calendarview.Calendar selectedCalendar;
    /**
     * Caller code used only to choose analytics event names: 1, 2 and 3 have their own events, and
     * any other value logs only the totals.
     */
    public int source;
    public DialogUtil.AdapterHolder reminderAdapter;
    public ArrayList<Attachment> reminderOptions = new ArrayList<>();
    /**
     * Which quick-day button is highlighted: 0 today, 1 tomorrow, 2 the three-days button, 3 the
     * week button, -1 none.
     */
    public int dayShortcut = -1;

    /**
     * Handles the preset time chips in the time dialog by setting only the working time; nothing
     * is committed until the dialog's confirm button runs commitTime.
     */
    public View.OnClickListener timeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.u4: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_notime_click");
                    // The "no time" chip stores -1/-1, which commitTime later treats as a day-only
                    // task.
                    pickedHour = -1;
                    pickedMinute = -1;
                    break;
                }
                case R.id.tx: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_10_click");
                    pickedHour = 10;
                    pickedMinute = 0;
                    break;
                }
                case R.id.u2: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_7_click");
                    pickedHour = 7;
                    pickedMinute = 0;
                    break;
                }
                case R.id.u3: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_9_click");
                    pickedHour = 9;
                    pickedMinute = 0;
                    break;
                }
                case R.id.tz: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_14_click");
                    pickedHour = 14;
                    pickedMinute = 0;
                    break;
                }
                case R.id.u0: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_16_click");
                    pickedHour = 16;
                    pickedMinute = 0;
                    break;
                }
                case R.id.u1: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_18_click");
                    pickedHour = 18;
                    pickedMinute = 0;
                    break;
                }
                case R.id.ty: {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_12_click");
                    pickedHour = 12;
                    pickedMinute = 0;
                    break;
                }
            }
            // Refreshes chip highlighting and moves the clock picker so the preset and the dial
            // agree.
            updateTimeViews(pickedHour, pickedMinute);
        }
    };
    /**
     * Switches the working repeat type when one of the four type buttons in the repeat dialog is
     * tapped; repeatCondition is left alone until commitRepeat.
     */
    public View.OnClickListener repeatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used only for the debug log line below; it does not select anything.
            int pageIndex = 0;
            switch (v.getId()) {
                case R.id.oe: {
                    AnalyticsTracker.getInstance().logEvent("duedate_repeat_daily_click");
                    tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_DAILY);
                    break;
                }
                case R.id.oo: {
                    AnalyticsTracker.getInstance().logEvent("duedate_repeat_weekly_click");
                    pageIndex = 1;
                    tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_WEEKLY);
                    break;
                }
                case R.id.oj: {
                    AnalyticsTracker.getInstance().logEvent("duedate_repeat_monthly_click");
                    pageIndex = 2;
                    tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_MONTHLY);
                    break;
                }
                case R.id.op: {
                    AnalyticsTracker.getInstance().logEvent("duedate_repeat_yearly_click");
                    pageIndex = 3;
                    tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_YEARLY);
                    break;
                }
            }
            DebugLog.log("onClick", "pageIndex = " + pageIndex);
            updateRepeatViews(tempRepeatCondition);
        }
    };
    /**
     * Keeps the working repeat rule in step with the on/off switch; updateRepeatViews may call
     * setChecked back, but it only does so when the state differs, so the two do not loop.
     */
    public CompoundButton.OnCheckedChangeListener repeatSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                AnalyticsTracker.getInstance().logEvent("duedate_repeat_switchon");
                // Turning repeat on with no type chosen defaults to daily every 1 interval; an
                // already chosen type is kept untouched.
                if (tempRepeatCondition.getRepeatType() == RepeatCondition.TYPE_NONE) {
                    tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_DAILY);
                    tempRepeatCondition.setOnlyWorkDay(false);
                    tempRepeatCondition.setIntervalCount(1);
                    updateRepeatViews(tempRepeatCondition);
                }
            } else {
                // Turning repeat off resets the type, work-day flag and interval to their neutral
                // values.
                tempRepeatCondition.setRepeatType(RepeatCondition.TYPE_NONE);
                tempRepeatCondition.setOnlyWorkDay(false);
                tempRepeatCondition.setIntervalCount(1);
                updateRepeatViews(tempRepeatCondition);
            }
        }
    };

    /**
     * Listens to the custom reminder picker; only whole-date changes are recorded, and the
     * per-field callback is ignored.
     */
    public DateTimePicker.OnChangedListener dateChangeListener = new DateTimePicker.OnChangedListener() {
        @Override
        public void onDateTimeChanged(DateTimePicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute, int isDayTime) {
        }

        @Override
        public void onDateChanged(DateTimePicker picker, Calendar calendar) {
            // If the user confirms without touching the picker, this never runs and
            // pickedDateMillis keeps the "now" value set by showDateDialog.
            pickedDateMillis = calendar.getTimeInMillis();
        }
    };

    /**
     * Must be used instead of a bare constructor so that bindTask populates the working fields
     * before onCreateView reads them; task must be non-null because bindTask dereferences it.
     */
    public static DueDateDialog newInstance(TaskBean task, int source) {
        DueDateDialog fragment = new DueDateDialog();
        fragment.bindTask(task, source);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stretches the window to the app screen width and sets its background; any failure while
        // adjusting the layout parameters is swallowed so the dialog still shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.n8);
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewUtils.getAppScreenWidth();
                window.setAttributes(params);
            } catch (Exception e) {
            }
        }
        // Outside taps do not close it; the back key still cancels, which runs onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createHeaderView is called inside this method and assigns calendarView, the labels and
        // the month buttons, so the listener wiring below depends on running after it.
        View root = inflater.inflate(R.layout.c5, container, false);
        itemList = root.findViewById(R.id.p0);
        saveButton = root.findViewById(R.id.v0);
        cancelButton = root.findViewById(R.id.uz);

        itemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHeaderAndEmpty(true) keeps the calendar header visible even when the data list is
        // empty.
        optionAdapter.addHeaderView(createHeaderView());
        optionAdapter.setHeaderAndEmpty(true);
        ArrayList<TaskState> states = new ArrayList<>();
        states.add(timeOption);
        states.add(reminderOption);
        states.add(repeatOption);
        optionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the order the rows were added to states: 0 time, 1 reminder, 2
                // repeat.
                if (position == 0) {
                    AnalyticsTracker.getInstance().logEvent("duedate_time_click");
                    showTimeDialog();
                } else if (position == 1) {
                    AnalyticsTracker.getInstance().logEvent("duedate_reminder_click");
                    // The reminder dialog opens only when the tapped view is fully opaque; the
                    // adapter's dimmed state is driven by an empty time label, and in any other
                    // case a toast is shown instead.
                    if (view.getAlpha() == 1.0f) {
                        showReminderDialog();
                    } else {
                        Toast.makeText(getContext(), R.string.hj, Toast.LENGTH_LONG).show();
                    }
                } else if (position == 2) {
                    AnalyticsTracker.getInstance().logEvent("duedate_repeat_click");
                    showRepeatDialog();
                }
            }
        });
        optionAdapter.setNewData(states);
        itemList.setAdapter(optionAdapter);

        // These fields are null until createHeaderView has run above.
        prevMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        // The year label starts from the calendar's current year and the month label from the
        // selected day, which createHeaderView scrolled to.
        yearLabel.setText(String.valueOf(calendarView.getCurYear()));
        int curYear = calendarView.getCurYear();
        com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
        long date = selectedCalendar.getTimeInMillis();
        monthLabel.setText(formatMonthName(date).toUpperCase());

        // Draws the initial repeat scheme from the committed rule and caches the selected day.
        refreshCalendarSelection();

        AnalyticsTracker.getInstance().logEvent("duedate_show_total");
        // Source 1, 2 and 3 add a per-entry event; other values only count toward the total above.
        switch (source) {
            case 1:
                AnalyticsTracker.getInstance().logEvent("duedate_show_fromtaskcreate");
                break;
            case 2:
                AnalyticsTracker.getInstance().logEvent("duedate_show_fromtaskhome");
                break;
            case 3:
                AnalyticsTracker.getInstance().logEvent("duedate_show_fromtaskdetail");
                break;
        }
        return root;
    }

    /**
     * Returns the full month name in the default locale, upper-cased, e.g. "MARCH" for a March
     * instant.
     */
    public String formatMonthName(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM", Locale.getDefault());
        Date date = new Date(time);
        return formatter.format(date).toUpperCase();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Re-opens the task-creation screen's keyboard after a back-key cancel; dismissDialog does
        // the same on the button paths.
        if (getActivity() instanceof TaskCreateActivity) {
            ((TaskCreateActivity) getActivity()).showInputKeyboard();
        }
    }

    /**
     * Inflates the calendar header, scrolls it to the task's trigger day or to today, applies the
     * configured first weekday and wires the four quick-day buttons.
     */
    public final View createHeaderView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        headerView = layoutInflater.inflate(R.layout.bt, itemList, false);
        monthLabel = headerView.findViewById(R.id.v3);
        yearLabel = headerView.findViewById(R.id.v6);
        TextView sundayLabel = headerView.findViewById(R.id.v1);
        calendarView = headerView.findViewById(R.id.cr);

        // A task without a trigger (-1) opens on today.
        long selectedMs = System.currentTimeMillis();
        if (task != null && task.getTriggerTime() != -1L) {
            selectedMs = task.getTriggerTime();
        }

        Date selectedDate = new Date(selectedMs);
        // DateUtil.getMonth is 0-based here while scrollToCalendar takes a 1-based month, hence
        // the +1.
        calendarView.scrollToCalendar(DateUtil.getYear(selectedDate), DateUtil.getMonth(selectedDate) + 1, DateUtil.getDayOfMonth(selectedDate));

        prevMonthButton = headerView.findViewById(R.id.k_);
        nextMonthButton = headerView.findViewById(R.id.k9);

        // Preference value 2 starts weeks on Monday, 7 on Saturday, and anything else on Sunday;
        // getDayOffset uses the same codes.
        int defaultWeekStart = AppPrefs.getDefaultWeekStart();
        if (2 == defaultWeekStart) {
            calendarView.setWeekStarWithMon();
        } else if (7 == defaultWeekStart) {
            calendarView.setWeekStarWithSat();
        } else {
            calendarView.setWeekStarWithSun();
        }

        todayView = headerView.findViewById(R.id.cx);
        tomorrowView = headerView.findViewById(R.id.cy);
        threeDaysLaterView = headerView.findViewById(R.id.cu);
        thisSundayView = headerView.findViewById(R.id.cv);

        todayView.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
        threeDaysLaterView.setOnClickListener(this);
        thisSundayView.setOnClickListener(this);

        // Highlights the quick-day button matching the initial day, if any.
        updateDayShortcut(selectedMs);
        return headerView;
    }

    /**
     * Classifies a day as today (0), tomorrow (1), a future day that DateUtil.getDaysBetween puts
     * 2 days away (2), or the day matched by isWithinDays(ms, 7) (3), else -1, checked in that
     * order, then repaints the buttons.
     */
    public final void updateDayShortcut(Long ms) {
        if (DateUtil.isToday(ms)) {
            dayShortcut = 0;
        } else if (DateUtil.isTomorrow(ms)) {
            dayShortcut = 1;
        } else if (ms > System.currentTimeMillis() && DateUtil.getDaysBetween(ms, System.currentTimeMillis()) == 2) {
            dayShortcut = 2;
        } else if (isWithinDays(ms, 7)) {
            dayShortcut = 3;
        } else {
            dayShortcut = -1;
        }
        updateDayShortcuts();
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Forwards with isClick false, so this path refreshes the labels but neither updates
        // selectedCalendar nor logs the click event.
        onCalendarSelect(calendar, false);
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Selection events can arrive while the header is not yet inflated; the null check skips
        // all view work in that case.
        if (monthLabel != null) {
            // The month label reads the calendar's selected day, while the year label uses the
            // event's calendar argument.
            monthLabel.setText(this.formatMonthName(calendarView.getSelectedCalendar().getTimeInMillis()));
            yearLabel.setText(String.valueOf(calendar.getYear()));
            calendar.getYear();

            optionAdapter.notifyDataSetChanged();
            updateDayShortcut(calendarView.getSelectedCalendar().getTimeInMillis());

            // Only click selections replace the cached day used for the repeat scheme.
            if (isClick) {
                selectedCalendar = calendar;
                AnalyticsTracker.getInstance().logEvent("duedate_calendar_click");
            }
            // Uses the working repeat type, so an uncommitted change in the repeat dialog is
            // already previewed on the calendar.
            calendarView.setRepeatScheme(tempRepeatCondition.getRepeatType(), selectedCalendar);
        }
    }

    @Override
    public void onYearChange(int year) {
    }

    /**
     * Builds the trigger instant from the calendar's selected day and the committed
     * taskHour/taskMinute; it falls back to today when the calendar view does not exist yet, as
     * during bindTask.
     */
    public final long getSelectedTriggerTime() {
        if (calendarView != null) {
            com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
            int curYear = selectedCalendar.getYear();
            // The calendar library's months are 1-based and java.util.Calendar's are 0-based.
            int curMonth = selectedCalendar.getMonth() - 1;
            int day = selectedCalendar.getDay();

            Calendar cal = Calendar.getInstance();
            cal.set(curYear, curMonth, day, taskHour, taskMinute, 0);
            return cal.getTimeInMillis();
        }
        // The fallback passes DateUtil.getMonth unchanged because it is already 0-based, as the +1
        // in createHeaderView shows.
        Date date = new Date(System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        cal.set(DateUtil.getYear(date), DateUtil.getMonth(date), DateUtil.getDayOfMonth(date), taskHour, taskMinute, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Reminder instant for the currently selected day; -1 makes calcReminderMillis compute the
     * trigger itself.
     */
    public final long getReminderTimeMillis() {
        return calcReminderMillis(-1);
    }

    /**
     * Renders a repeat rule into the repeat dialog: switch state, which type row is expanded,
     * highlighted type button and the pluralised interval labels; the setVisibility, setBackground
     * and setText helpers are called on fields that stay null until the repeat dialog is first
     * built.
     */
    public final void updateRepeatViews(RepeatCondition repeatCondition) {
        int repeatType = repeatCondition.getRepeatType();
        int intervalCount = repeatCondition.getIntervalCount();
        boolean firstChecked = false;
        if (repeatSwitch != null) {
            firstChecked = repeatType != RepeatCondition.TYPE_NONE;
            // setChecked is skipped when the switch already matches, to avoid an extra round
            // through repeatSwitchListener.
            if (firstChecked != repeatSwitch.isChecked()) {
                repeatSwitch.setChecked(firstChecked);
            }
        }
        ViewUtils.setVisibilitySafe(repeatDailyRow, repeatType == RepeatCondition.TYPE_DAILY ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilitySafe(repeatWeeklyRow, repeatType == RepeatCondition.TYPE_WEEKLY ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilitySafe(repeatMonthlyRow, repeatType == RepeatCondition.TYPE_MONTHLY ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibilitySafe(repeatYearlyRow, repeatType == RepeatCondition.TYPE_YEARLY ? View.VISIBLE : View.GONE);
        ViewUtils.setBackgroundRes(repeatDailyView, repeatType == RepeatCondition.TYPE_DAILY ? R.drawable.c2 : R.drawable.c0);
        ViewUtils.setBackgroundRes(repeatWeeklyView, repeatType == RepeatCondition.TYPE_WEEKLY ? R.drawable.c2 : R.drawable.c0);
        ViewUtils.setBackgroundRes(repeatMonthlyView, repeatType == RepeatCondition.TYPE_MONTHLY ? R.drawable.c2 : R.drawable.c0);
        ViewUtils.setBackgroundRes(repeatYearlyView, repeatType == RepeatCondition.TYPE_YEARLY ? R.drawable.c2 : R.drawable.c0);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, for the selected button; the others use
        // color ag.
        ViewUtils.setTextColorSafe(repeatDailyView, repeatType == RepeatCondition.TYPE_DAILY ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(repeatWeeklyView, repeatType == RepeatCondition.TYPE_WEEKLY ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(repeatMonthlyView, repeatType == RepeatCondition.TYPE_MONTHLY ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(repeatYearlyView, repeatType == RepeatCondition.TYPE_YEARLY ? -1 : getResources().getColor(R.color.ag));
        Activity activity = getActivity();
        if (activity != null) {
            // An interval above 1 picks the plural string, e.g. 3 gives "3 " plus the eb string,
            // while 1 or less gives the singular one.
            ViewUtils.setTextSafe(dailyIntervalLabel, intervalCount + " " + activity.getString(intervalCount > 1 ? R.string.eb : R.string.ea));
            ViewUtils.setTextSafe(weeklyIntervalLabel, intervalCount + " " + activity.getString(intervalCount > 1 ? R.string.ex : R.string.ev));
            ViewUtils.setTextSafe(monthlyIntervalLabel, intervalCount + " " + activity.getString(intervalCount > 1 ? R.string.eh : R.string.ef));
            ViewUtils.setTextSafe(yearlyIntervalLabel, intervalCount + " " + activity.getString(intervalCount > 1 ? R.string.f0 : R.string.ey));
        }
    }

    /**
     * Writes the committed selections into the task and closes the dialog; when calendarView or
     * task is null it skips the writes but still notifies the listener and dismisses.
     */
    public final void saveTask() {
        if (calendarView != null && task != null) {
            com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
            // Same day-only rule as elsewhere: either part at -1 means no time of day.
            boolean isOnlyDay = taskHour == -1 || taskMinute == -1;
            // Set before any validation, so if the method returns early below, the task is left
            // with the custom reminder type.
            task.setReminderType(TaskBean.TYPE_REMINDER_CUSTOM);
            if (isOnlyDay) {
                int curYear = selectedCalendar.getYear();
                int curMonth = selectedCalendar.getMonth() - 1;
                int dayOfMonth = selectedCalendar.getDay();
                Calendar cal = Calendar.getInstance();
                // A day-only task triggers at 23:59:59 of the selected day.
                cal.set(curYear, curMonth, dayOfMonth, 23, 59, 59);
                long triggerTime = cal.getTimeInMillis();
                task.setTriggerTime(triggerTime);
                task.setOnlyDay(true);
                // Day-only tasks keep only a custom reminder; every offset type is cleared to -1
                // because there is no time to subtract from.
                if (reminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                    task.setReminderTime(reminderTimeMillis);
                } else {
                    task.setReminderTime(-1L);
                }
            } else {
                int curYear = selectedCalendar.getYear();
                int curMonth = selectedCalendar.getMonth() - 1;
                int dayOfMonth = selectedCalendar.getDay();

                Calendar cal = Calendar.getInstance();
                cal.set(curYear, curMonth, dayOfMonth, taskHour, taskMinute, 0);
                long triggerTime = cal.getTimeInMillis();
                // calcReminderMillis only subtracts offsets or returns the custom instant, so only
                // a custom reminder can land after the trigger.
                long reminderTime = calcReminderMillis(triggerTime);
                // A reminder later than the due time is rejected with a toast; the dialog stays
                // open and no listener runs.
                if (reminderTime > triggerTime) {
                    Toast.makeText(getContext(), R.string.hi, Toast.LENGTH_LONG).show();
                    return;
                }
                task.setTriggerTime(triggerTime);
                task.setReminderTime(reminderTime);
                task.setOnlyDay(false);
            }
            task.setReminderType(reminderType);
            // An existing repeat condition on the task is updated in place and saved; otherwise
            // this dialog's own instance is saved and attached to the task.
            RepeatCondition repeatCondition = task.getRepeatCondition();
            if (repeatCondition != null) {
                repeatCondition.setRepeatType(this.repeatCondition.getRepeatType());
                repeatCondition.setOnlyWorkDay(this.repeatCondition.isOnlyWorkDay());
                repeatCondition.setIntervalCount(this.repeatCondition.getIntervalCount());
                repeatCondition.save();
            } else {
                this.repeatCondition.save();
                task.setRepeatCondition(this.repeatCondition);
            }
        }

        // Runs after the task fields are written, so the listener observes the new values.
        if (saveListener != null) {
            saveListener.onSave();
        }
        // The alarm scheduler is started only for a timed task whose reminder is set and still in
        // the future.
        if (task != null && task.getReminderTime() != -1 && !task.isOnlyDay() && task.getReminderTime() > System.currentTimeMillis()) {
            AlarmScheduler.getInstance().start(getContext());
        }

        // Also reached when the task or calendar is null.
        dismissDialog();
    }

    /**
     * Closes the fragment even after state has been saved, then re-shows the task-creation
     * keyboard; any exception is swallowed so closing never crashes the caller.
     */
    public final void dismissDialog() {
        try {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after
            // onSaveInstanceState.
            dismissAllowingStateLoss();
            if (getActivity() instanceof TaskCreateActivity) {
                ((TaskCreateActivity) getActivity()).showInputKeyboard();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Highlights at most one quick-day button from dayShortcut, using the same white-on-c1 scheme
     * as the other pickers; -1 highlights none.
     */
    public final void updateDayShortcuts() {
        ViewUtils.setBackgroundRes(todayView, dayShortcut == 0 ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(tomorrowView, dayShortcut == 1 ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(threeDaysLaterView, dayShortcut == 2 ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(thisSundayView, dayShortcut == 3 ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setTextColorSafe(todayView, dayShortcut == 0 ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(tomorrowView, dayShortcut == 1 ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(threeDaysLaterView, dayShortcut == 2 ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(thisSundayView, dayShortcut == 3 ? -1 : getResources().getColor(R.color.ag));
    }

    /**
     * Caches the selected day and redraws the repeat scheme from the committed rule; the committed
     * rule is used here, while onCalendarSelect previews the working one.
     */
    public final void refreshCalendarSelection() {
        if (calendarView != null) {
            selectedCalendar = calendarView.getSelectedCalendar();
            // Runs after each quick-day jump and after commitRepeat, so the scheme follows the new
            // day or the new rule.
            calendarView.setRepeatScheme(repeatCondition.getRepeatType(), selectedCalendar);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the quick-day buttons, month paging, cancel and save; quick-day offsets are
        // counted from the calendar's current day (getCurrentCalendar), not from the selected day.
        switch (v.getId()) {
            case R.id.cv: {
                if (calendarView != null) {
                    AnalyticsTracker.getInstance().logEvent("duedate_thissunnday_click");
                    // The local shadows the selectedCalendar field; the field is refreshed
                    // afterwards by refreshCalendarSelection.
                    com.haibin.calendarview.Calendar selectedCalendar = calendarView.getCurrentCalendar();
                    long dueDate = selectedCalendar.getTimeInMillis();
                    // Target index 7 is remapped by getDayOffset per week start; an offset of 0
                    // leaves the calendar where it is.
                    int daysUntilSunday = getDayOffset(new Date(dueDate), 7);
                    if (daysUntilSunday != 0) {
                        Date date = new Date(dueDate + daysUntilSunday * 24 * 60 * 60 * 1000L);
                        calendarView.scrollToCalendar(DateUtil.getYear(date), DateUtil.getMonth(date) + 1, DateUtil.getDayOfMonth(date));
                        refreshCalendarSelection();
                    }
                }
                break;
            }
            case R.id.cu: {
                if (calendarView != null) {
                    AnalyticsTracker.getInstance().logEvent("duedate_3_days_later_click");
                    com.haibin.calendarview.Calendar selectedCalendar = calendarView.getCurrentCalendar();
                    long dueDate = selectedCalendar.getTimeInMillis();
                    // 3 * 86,400,000 = 259,200,000 ms, which fits in an int.
                    dueDate += 3 * 24 * 60 * 60 * 1000;
                    Date date = new Date(dueDate);
                    calendarView.scrollToCalendar(DateUtil.getYear(date), DateUtil.getMonth(date) + 1, DateUtil.getDayOfMonth(date));
                    refreshCalendarSelection();
                }
                break;
            }
            case R.id.cy: {
                if (calendarView != null) {
                    AnalyticsTracker.getInstance().logEvent("duedate_tomorrow_click");
                    com.haibin.calendarview.Calendar selectedCalendar = calendarView.getCurrentCalendar();
                    long dueDate = selectedCalendar.getTimeInMillis();
                    // Adds one 86,400,000 ms day.
                    Date date = new Date(dueDate + 24 * 60 * 60 * 1000);
                    calendarView.scrollToCalendar(DateUtil.getYear(date), DateUtil.getMonth(date) + 1, DateUtil.getDayOfMonth(date));
                    refreshCalendarSelection();
                }
                break;
            }
            case R.id.cx: {
                if (calendarView != null) {
                    AnalyticsTracker.getInstance().logEvent("duedate_today_click");
                    // Returns to today through the library rather than by arithmetic.
                    calendarView.scrollToCurrent();
                    refreshCalendarSelection();
                }
                break;
            }
            // Id k9, held in nextMonthButton, pages the calendar back one month, and k_ below
            // pages it forward.
            case R.id.k9: {
                if (calendarView != null) {
                    calendarView.scrollToPre();
                }
                break;
            }
            case R.id.uz: {
                // Passes 0 as the repeat type with the cached day before closing; cancel then
                // dismisses without touching the task.
                calendarView.setRepeatScheme(0, selectedCalendar);
                dismissDialog();
                break;
            }
            case R.id.v0: {
                // Same scheme reset as cancel; saveTask may still return early and leave the
                // dialog open.
                calendarView.setRepeatScheme(0, selectedCalendar);
                saveTask();
                break;
            }
            case R.id.k_: {
                if (calendarView != null) {
                    calendarView.scrollToNext();
                }
                break;
            }
        }
    }

    /**
     * Shows the time sub-dialog, building its views once and reusing them; each time it opens, the
     * working time is seeded from the committed time, or from now for a day-only task.
     */
    public final void showTimeDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Returns early if already showing, so a double tap cannot reseed the working time
            // mid-edit.
            if (timeDialog != null && timeDialog.isShowing()) {
                return;
            }
            // Built on first use only; later calls reuse the same views and listeners.
            if (timeDialog == null) {
                View timeContentView = LayoutInflater.from(activity).inflate(R.layout.bp, null);
                timePicker = timeContentView.findViewById(R.id.fp);
                timeNoneView = timeContentView.findViewById(R.id.u4);
                time7View = timeContentView.findViewById(R.id.u2);
                time9View = timeContentView.findViewById(R.id.u3);
                time10View = timeContentView.findViewById(R.id.tx);
                time12View = timeContentView.findViewById(R.id.ty);
                time14View = timeContentView.findViewById(R.id.tz);
                time16View = timeContentView.findViewById(R.id.u0);
                time18View = timeContentView.findViewById(R.id.u1);
                ViewUtils.setClickListener(timeNoneView, timeClickListener);
                ViewUtils.setClickListener(time7View, timeClickListener);
                ViewUtils.setClickListener(time9View, timeClickListener);
                ViewUtils.setClickListener(time10View, timeClickListener);
                ViewUtils.setClickListener(time12View, timeClickListener);
                ViewUtils.setClickListener(time14View, timeClickListener);
                ViewUtils.setClickListener(time16View, timeClickListener);
                ViewUtils.setClickListener(time18View, timeClickListener);
                if (timePicker != null) {
                    timePicker.setIs24HourView(true);
                    timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                        @Override
                        public void onTimeChanged(TimePicker child, int hour, int minute) {
                            // Dial changes only update the working time; nothing is committed
                            // until confirm.
                            pickedHour = hour;
                            pickedMinute = minute;
                            AnalyticsTracker.getInstance().logEvent("duedate_time_topclock_click");
                        }
                    });
                    // Hide the clock/keyboard mode toggle of the platform time picker via reflection
                    try {
                        Class<?> clazz = Class.forName("android.widget.TimePickerClockDelegate");
                        Field mDelegatField = timePicker.getClass().getDeclaredField("mDelegate");
                        mDelegatField.setAccessible(true);
                        Field modeDelegateFiled = clazz.getDeclaredField("mRadialTimePickerModeButton");
                        modeDelegateFiled.setAccessible(true);
                        ImageButton modeDelegate = (ImageButton) modeDelegateFiled.get(mDelegatField.get(timePicker));
                        modeDelegate.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                // Button 0 confirms through commitTime, which also dismisses; button 1 only
                // dismisses, leaving taskHour/taskMinute untouched.
                timeDialog = DialogUtil.createDialogFromView(activity, timeContentView, R.id.fn, R.id.fo, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int which) {
                        if (which == 0) {
                            AnalyticsTracker.getInstance().logEventWithParam("duedate_time_done_click", "time", pickedHour + ":" + pickedMinute);
                            commitTime();
                        } else if (which == 1) {
                            AnalyticsTracker.getInstance().logEvent("duedate_time_cancel_click");
                            DialogUtil.dismissSafely(getActivity(), dialog);
                        }
                    }
                });
            }
            Window window = timeDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.g4);
            }
            // Analytics are logged only when the dialog actually becomes visible.
            if (!(timeDialog == null || timeDialog.isShowing())) {
                timeDialog.show();
                AnalyticsTracker.getInstance().logEvent("duedate_time_show_total");
                switch (source) {
                    case 1:
                        AnalyticsTracker.getInstance().logEvent("duedate_time_show_fromtaskcreate");
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().logEvent("duedate_time_show_fromtaskhome");
                        break;
                    case 3:
                        AnalyticsTracker.getInstance().logEvent("duedate_time_show_fromtaskdetail");
                        break;
                }
            }

            // The seeding happens after show, so the dial and chips reflect it once
            // updateTimeViews runs.
            if (taskHour == -1 || taskMinute == -1) {
                Date date = new Date(System.currentTimeMillis());
                pickedHour = DateUtil.getHour(date);
                pickedMinute = DateUtil.getMinute(date);
            } else {
                pickedHour = taskHour;
                pickedMinute = taskMinute;
            }
            updateTimeViews(pickedHour, pickedMinute);
        }
    }

    /**
     * Rebuilds the reminder option list each time it opens and preselects the committed type;
     * choices go into tempReminderType and commit only through applyReminderSelection.
     */
    public final void showReminderDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Working choice and the saved previous choice are reset on every open.
            tempReminderType = reminderType;
            selectedReminderIndex = -1;
            reminderOptions.clear();
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_NONE, activity.getString(R.string.cd)));
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_SAME, activity.getString(R.string.ce)));
            String typeBeforePattern = activity.getString(R.string.cb);
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_5, String.format(typeBeforePattern, 5)));
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_10, String.format(typeBeforePattern, 10)));
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_15, String.format(typeBeforePattern, 15)));
            reminderOptions.add(new Attachment(TaskBean.TYPE_REMINDER_30, String.format(typeBeforePattern, 30)));
            customReminderItem = new Attachment(TaskBean.TYPE_REMINDER_CUSTOM, activity.getString(R.string.e9));
            reminderOptions.add(customReminderItem);
            // Only a committed custom type shows its formatted instant beside the custom option,
            // e.g. "2024/03/05 09:30" in the yyyy/MM/dd HH:mm pattern.
            if (tempReminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                customReminderItem.setPath(dateTimeFormat.format(customReminderMillis));
            } else {
                customReminderItem.setPath("");
            }
            // Marks the first option whose type matches; the list holds one option per type, so at
            // most one is marked.
            for (Attachment item : reminderOptions) {
                if (item.getType() == tempReminderType) {
                    item.setSelected(true);
                    break;
                }
            }
            reminderAdapter = new DialogUtil.AdapterHolder();
            DialogUtil.createAdapterDialog(activity, reminderOptions, R.string.cf, R.string.e6, R.string.ed, reminderAdapter, new DialogUtil.DialogClickListener() {
                @Override
                public void onButtonClick(AlertDialog dialog, int which) {
                    // Dismisses first, then commits on button 0 or reverts on any other button.
                    DialogUtil.dismissSafely(activity, dialog);
                    if (which == 0) {
                        AnalyticsTracker.getInstance().logEvent("duedate_reminder_done_click");
                        applyReminderSelection(true);
                    } else {
                        AnalyticsTracker.getInstance().logEvent("duedate_reminder_cancel_click");
                        applyReminderSelection(false);
                    }
                }

                @Override
                public void onItemClick(int position) {
                    super.onItemClick(position);
                    if (position >= 0 && position < reminderOptions.size()) {
                        int selectedReminderType = reminderOptions.get(position).getType();
                        // Remembers the type active before custom was tapped so a cancelled date
                        // pick can restore it, then opens the date picker.
                        if (selectedReminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                            selectedReminderIndex = tempReminderType;
                            showDateDialog();
                        }
                        // The working choice switches to the tapped type even for custom;
                        // applyDateSelection(false) may switch it back.
                        if (tempReminderType != selectedReminderType) {
                            tempReminderType = selectedReminderType;
                        }
                        switch (selectedReminderType) {
                            case TaskBean.TYPE_REMINDER_NONE: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_no_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_SAME: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_samedue_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_5: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_5_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_10: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_10_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_15: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_15_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_30: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_30_click");
                                break;
                            }
                            case TaskBean.TYPE_REMINDER_CUSTOM: {
                                AnalyticsTracker.getInstance().logEvent("duedate_reminder_cust_click");
                                break;
                            }
                        }
                    }
                }
            });

            AnalyticsTracker.getInstance().logEvent("duedate_reminder_show_total");
            switch (source) {
                case 1:
                    AnalyticsTracker.getInstance().logEvent("duedate_reminder_show_fromtaskcreate");
                    break;
                case 2:
                    AnalyticsTracker.getInstance().logEvent("duedate_reminder_show_fromtaskhome");
                    break;
                case 3:
                    AnalyticsTracker.getInstance().logEvent("duedate_reminder_show_fromtaskdetail");
                    break;
            }
        }
    }

    /**
     * Shows the custom reminder date-time picker, creating it once; every open resets the picked
     * instant to now and makes now the picker's minimum.
     */
    public final void showDateDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The listener on the picker updates pickedDateMillis as the user scrolls.
            if (dateDialog == null) {
                View dateContentView = LayoutInflater.from(activity).inflate(R.layout.bl, null);
                datePicker = dateContentView.findViewById(R.id.e7);
                datePicker.setOnChangedListener(dateChangeListener);
                dateDialog = DialogUtil.createDialogFromView(activity, dateContentView, R.id.ez, R.id.f1, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int which) {
                        if (which == 0) {
                            applyDateSelection(true);
                        } else if (which == 1) {
                            applyDateSelection(false);
                        }
                    }
                });
            }
            if (!(dateDialog == null || dateDialog.isShowing())) {
                dateDialog.show();
            }
            // Runs after show, so the picker starts from the current instant rather than the last
            // confirmed one.
            pickedDateMillis = System.currentTimeMillis();
            if (datePicker != null) {
                datePicker.setMinDate(pickedDateMillis);
            }
        }
    }

    /**
     * Shows the repeat sub-dialog, creating its views once, then seeds the working rule from the
     * committed one and renders it.
     */
    public final void showRepeatDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (repeatDialog == null) {
                View repeatContentView = LayoutInflater.from(activity).inflate(R.layout.bn, null);
                repeatSwitch = repeatContentView.findViewById(R.id.fl);
                repeatSwitch.setOnCheckedChangeListener(repeatSwitchListener);
                repeatDailyRow = repeatContentView.findViewById(R.id.oa);
                repeatWeeklyRow = repeatContentView.findViewById(R.id.oc);
                repeatMonthlyRow = repeatContentView.findViewById(R.id.ob);
                repeatYearlyRow = repeatContentView.findViewById(R.id.od);
                dailyIntervalLabel = repeatContentView.findViewById(R.id.of);
                weeklyIntervalLabel = repeatContentView.findViewById(R.id.oh);
                monthlyIntervalLabel = repeatContentView.findViewById(R.id.og);
                yearlyIntervalLabel = repeatContentView.findViewById(R.id.oi);
                repeatDailyView = repeatContentView.findViewById(R.id.oe);
                repeatWeeklyView = repeatContentView.findViewById(R.id.oo);
                repeatMonthlyView = repeatContentView.findViewById(R.id.oj);
                repeatYearlyView = repeatContentView.findViewById(R.id.op);
                ViewUtils.setClickListener(repeatDailyView, repeatClickListener);
                ViewUtils.setClickListener(repeatWeeklyView, repeatClickListener);
                ViewUtils.setClickListener(repeatMonthlyView, repeatClickListener);
                ViewUtils.setClickListener(repeatYearlyView, repeatClickListener);
                RecyclerView gridView = repeatContentView.findViewById(R.id.ol);
                // Seven columns, one for each day of the week grid.
                gridView.setLayoutManager(new GridLayoutManager(activity, 7));
                // Seven entries with first values 1 to 7 and second value 0, passed to
                // WeekCheckAdapter as its initial stats.
                List<IntPair> stats = new ArrayList<>();
                stats.add(new IntPair(1, 0));
                stats.add(new IntPair(2, 0));
                stats.add(new IntPair(3, 0));
                stats.add(new IntPair(4, 0));
                stats.add(new IntPair(5, 0));
                stats.add(new IntPair(6, 0));
                stats.add(new IntPair(7, 0));
                WeekCheckAdapter adapter = new WeekCheckAdapter(activity);
                adapter.updateStats(stats);
                gridView.setAdapter(adapter);
                // Button 0 commits through commitRepeat, which also dismisses; button 1 only
                // dismisses, and the next open reseeds the working rule anyway.
                repeatDialog = DialogUtil.createDialogFromView(activity, repeatContentView, R.id.fj, R.id.fk, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int which) {
                        if (which == 0) {
                            AnalyticsTracker.getInstance().logEvent("duedate_repeat_done_click");
                            commitRepeat();
                        } else if (which == 1) {
                            AnalyticsTracker.getInstance().logEvent("duedate_repeat_cancel_click");
                            DialogUtil.dismissSafely(getActivity(), dialog);
                        }
                    }
                });
            }
            Window window = repeatDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.g4);
            }
            if (!(repeatDialog == null || repeatDialog.isShowing())) {
                repeatDialog.show();
                AnalyticsTracker.getInstance().logEvent("duedate_repeat_show_total");
                switch (source) {
                    case 1:
                        AnalyticsTracker.getInstance().logEvent("duedate_repeat_show_fromtaskcreate");
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().logEvent("duedate_repeat_show_fromtaskhome");
                        break;
                    case 3:
                        AnalyticsTracker.getInstance().logEvent("duedate_repeat_show_fromtaskdetail");
                        break;
                }
            }

            // Only the type and the interval are copied; the working rule's work-day flag is left
            // as it was.
            tempRepeatCondition.setRepeatType(repeatCondition.getRepeatType());
            tempRepeatCondition.setIntervalCount(repeatCondition.getIntervalCount());
            updateRepeatViews(tempRepeatCondition);
        }
    }

    /**
     * Commits the working time, closes the time dialog and refreshes the time and reminder rows,
     * since a changed time changes every offset reminder.
     */
    public final void commitTime() {
        taskHour = pickedHour;
        taskMinute = pickedMinute;

        DebugLog.log("onTimeConfirm", "mTimeHour = " + taskHour + " mTimeMinute = " + taskMinute);
        DialogUtil.dismissSafely(getActivity(), timeDialog);

        boolean isOnlyDay = taskHour == -1 || taskMinute == -1;
        if (isOnlyDay) {
            timeOption.setTimestamp(-1);
            timeOption.setLabel("");
        } else {
            // E.g. 9 and 5 become "09:05"; a day-only choice clears the label instead.
            String time = twoDigitFormat.format(taskHour) + ":" + twoDigitFormat.format(taskMinute);
            timeOption.setLabel(time);
        }

        // Recomputed because the offset types are measured from the new time.
        long ms = getReminderTimeMillis();
        reminderOption.setTimestamp(ms);
        reminderOption.setChecked(reminderType == TaskBean.TYPE_REMINDER_CUSTOM);

        if (optionAdapter != null) {
            // An empty time label dims the rows, which the reminder row's alpha check turns into a
            // toast instead of the reminder dialog.
            optionAdapter.setDimmed(TextUtils.isEmpty(timeOption.getLabel()));
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Computes the reminder instant for triggerTime (or the selected day's trigger when -1) from
     * the committed reminderType; it returns -1 when no reminder applies.
     */
    public final long calcReminderMillis(long triggerTime) {
        long reminderTime = -1;
        // -1 means "use the calendar's selected day with the committed time", as
        // getReminderTimeMillis does.
        if (triggerTime == -1) {
            triggerTime = getSelectedTriggerTime();
        }
        boolean isOnlyDay = taskHour == -1 || taskMinute == -1;
        DebugLog.log("calBeforeReminderTime", "mReminderType = " + reminderType);
        // Day-only tasks have no time to subtract from, so only the custom instant survives; every
        // other type yields -1.
        if (isOnlyDay) {
            if (reminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                reminderTime = reminderTimeMillis;
            }
        } else if (reminderType != TaskBean.TYPE_REMINDER_NONE) {
            if (reminderType == TaskBean.TYPE_REMINDER_SAME) {
                reminderTime = triggerTime;
            } else if (reminderType == TaskBean.TYPE_REMINDER_5) {
                reminderTime = triggerTime - 5 * 60 * 1000;
            } else if (reminderType == TaskBean.TYPE_REMINDER_10) {
                reminderTime = triggerTime - 10 * 60 * 1000;
            } else if (reminderType == TaskBean.TYPE_REMINDER_15) {
                // E.g. a 10:00 trigger minus 15 * 60 * 1000 = 900,000 ms gives 09:45.
                reminderTime = triggerTime - 15 * 60 * 1000;
            } else if (reminderType == TaskBean.TYPE_REMINDER_30) {
                reminderTime = triggerTime - 30 * 60 * 1000;
            } else if (reminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                reminderTime = reminderTimeMillis;
            }
        }
        return reminderTime;
    }

    /**
     * Commits the working repeat type and interval, updates the repeat row's selected flag, closes
     * the dialog and redraws the calendar scheme.
     */
    public final void commitRepeat() {
        repeatCondition.setRepeatType(tempRepeatCondition.getRepeatType());
        repeatCondition.setIntervalCount(tempRepeatCondition.getIntervalCount());
        repeatOption.setSelected(repeatCondition.getRepeatType() != RepeatCondition.TYPE_NONE);
        if (optionAdapter != null) {
            optionAdapter.notifyDataSetChanged();
        }
        DialogUtil.dismissSafely(getActivity(), repeatDialog);
        // Must run after the copy so the calendar shows the committed rule.
        refreshCalendarSelection();
    }

    /**
     * Syncs the time dialog to a time: moves the clock and highlights the matching preset chip,
     * where only exact hour:00 presets or the -1/-1 "no time" chip match.
     */
    public final void updateTimeViews(int hour, int minute) {
        // setHour and setMinute exist only from API 23 (M), so older devices skip the dial update.
        if (!(timePicker == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            if (hour == -1) {
                Date date = new Date(System.currentTimeMillis());
                timePicker.setHour(DateUtil.getHour(date));
                timePicker.setMinute(DateUtil.getMinute(date));
            } else {
                timePicker.setHour(hour);
                timePicker.setMinute(minute);
            }
        }
        // Only -1/-1 highlights "no time"; e.g. 9:30 highlights no chip.
        ViewUtils.setBackgroundRes(timeNoneView, (hour == -1 && minute == -1) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time7View, (hour == 7 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time9View, (hour == 9 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time10View, (hour == 10 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time18View, (hour == 18 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time16View, (hour == 16 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time14View, (hour == 14 && minute == 0) ? R.drawable.c1 : R.drawable.c0);
        ViewUtils.setBackgroundRes(time12View, (hour == 12 && minute == 0) ? R.drawable.c1 : R.drawable.c0);

        // Selected chips get white text (-1); the rest use color ag.
        ViewUtils.setTextColorSafe(timeNoneView, (hour == -1 && minute == -1) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time7View, (hour == 7 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time9View, (hour == 9 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time10View, (hour == 10 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time18View, (hour == 18 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time16View, (hour == 16 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time14View, (hour == 14 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
        ViewUtils.setTextColorSafe(time12View, (hour == 12 && minute == 0) ? -1 : getResources().getColor(R.color.ag));
    }

    /**
     * Closes the custom date picker and either commits its instant or restores the previous
     * reminder choice, then relabels the custom option and refreshes the list.
     */
    public final void applyDateSelection(boolean commit) {
        DialogUtil.dismissSafely(getActivity(), dateDialog);
        if (commit) {
            // Stored only as the custom candidate; reminderTimeMillis changes only when the
            // reminder dialog itself is confirmed.
            customReminderMillis = pickedDateMillis;
            selectedReminderIndex = -1;
        } else {
            // Restore the reminder choice that was active before the custom option was picked
            if (selectedReminderIndex != -1) {
                for (Attachment item : reminderOptions) {
                    if (item.getType() == selectedReminderIndex) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    tempReminderType = selectedReminderIndex;
                }
            }
            // Puts the picker value back to the last confirmed custom instant.
            pickedDateMillis = customReminderMillis;
        }
        // The label follows the working choice, so a restored non-custom choice clears it.
        if (customReminderItem != null) {
            if (tempReminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                customReminderItem.setPath(dateTimeFormat.format(customReminderMillis));
            } else {
                customReminderItem.setPath("");
            }
        }
        if (reminderAdapter != null) {
            reminderAdapter.refresh();
        }
    }

    /**
     * Commits or reverts the reminder dialog's working choice; on commit, the reminder row shows
     * the recomputed reminder instant.
     */
    public final void applyReminderSelection(boolean commit) {
        long ms;
        if (commit) {
            reminderType = tempReminderType;
            // Non-custom types leave reminderTimeMillis as it was; calcReminderMillis ignores it
            // for them.
            if (reminderType == TaskBean.TYPE_REMINDER_CUSTOM) {
                reminderTimeMillis = customReminderMillis;
            }
            ms = getReminderTimeMillis();
            reminderOption.setTimestamp(ms);
            reminderOption.setChecked(reminderType == TaskBean.TYPE_REMINDER_CUSTOM);

            if (optionAdapter != null) {
                optionAdapter.notifyDataSetChanged();
            }
        } else {
            // Revert only resets the working choice; the option list is rebuilt on the next open.
            tempReminderType = reminderType;
        }
    }

    /**
     * Called back by saveTask after the task fields are written and before the dialog is
     * dismissed.
     */
    public void setSaveListener(SaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Copies a task's schedule into the working fields and option rows; it runs before the view
     * exists, so getSelectedTriggerTime takes its today fallback here.
     */
    public void bindTask(TaskBean task, int source) {
        this.task = task;
        this.source = source;
        // The repeat values are copied into this dialog's own instance, so edits do not reach the
        // task's condition until saveTask.
        RepeatCondition taskRepeat = task.getRepeatCondition();
        if (taskRepeat != null) {
            repeatCondition.setRepeatType(taskRepeat.getRepeatType());
            repeatCondition.setIntervalCount(taskRepeat.getIntervalCount());
            repeatCondition.setOnlyWorkDay(taskRepeat.isOnlyWorkDay());
        }
        // A stored -1 reminder type falls back to the 15-minute offset.
        reminderType = task.getReminderType() == -1 ? TaskBean.TYPE_REMINDER_15 : task.getReminderType();
        reminderTimeMillis = task.getReminderTime();
        customReminderMillis = reminderTimeMillis;
        long triggerTime = task.getTriggerTime();
        // A task with no trigger or marked day-only gets -1/-1, i.e. no time of day.
        if (triggerTime == -1 || task.isOnlyDay()) {
            taskHour = -1;
            taskMinute = -1;
        } else {
            Date date = new Date(triggerTime);
            taskHour = DateUtil.getHour(date);
            taskMinute = DateUtil.getMinute(date);
        }

        boolean notime = taskHour == -1 || taskMinute == -1;
        if (notime || task.isOnlyDay()) {
            timeOption.setTimestamp(-1);
            timeOption.setLabel("");
        } else {
            String time = twoDigitFormat.format(taskHour) + ":" + twoDigitFormat.format(taskMinute);
            timeOption.setLabel(time);
        }

        // The reminder row is filled only for timed tasks; with a -1 trigger, calcReminderMillis
        // uses today and, because the time is -1, returns only a custom instant.
        if (!task.isOnlyDay()) {
            long reminderTime = calcReminderMillis(task.getTriggerTime());
            reminderOption.setTimestamp(reminderTime);
            reminderOption.setChecked(reminderType == TaskBean.TYPE_REMINDER_CUSTOM);
        }

        repeatOption.setSelected(repeatCondition.getRepeatType() != RepeatCondition.TYPE_NONE);
        // optionAdapter is created with the fragment, so this update always runs.
        if (optionAdapter != null) {
            optionAdapter.setDimmed(TextUtils.isEmpty(timeOption.getLabel()));
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the caller to react after saveTask has written the task.
     */
    public interface SaveListener {
        void onSave();
    }

    // Days from the weekday of the given date to the target weekday, honouring the configured week start
    public final int getDayOffset(Date today, int targetDayIndex) {
        // Without a remap (week start other than 2 or 7) the result is the plain difference
        // targetDayIndex minus todayIndex.
        int todayIndex = DateUtil.getWeekDayIndex(today);
        int weekStart = AppPrefs.getDefaultWeekStart();
        // Monday start: index 0 moves to 6 and the others shift down by one; e.g. today 3 and
        // target 7 become 2 and 6, giving offset 4.
        if (weekStart == 2) {
            if (todayIndex == 0) {
                todayIndex = 6;
            } else {
                todayIndex -= 1;
            }

            if (targetDayIndex == 0) {
                targetDayIndex = 6;
            } else {
                targetDayIndex -= 1;
            }
        } else if (weekStart == 7) {
            // Saturday start: index 6 moves to 0 and the others shift up by one, so a target of 7
            // becomes 8.
            if (todayIndex == 6) {
                todayIndex = 0;
            } else {
                todayIndex += 1;
            }

            if (targetDayIndex == 6) {
                targetDayIndex = 0;
            } else {
                targetDayIndex += 1;
            }
        }
        // The result can be negative when the remapped target precedes today.
        return targetDayIndex - todayIndex;
    }

    /**
     * daysCount is passed to getDayOffset as the target index; the result is true when targetMs
     * falls on the same calendar day as now shifted by that offset.
     */
    public final boolean isWithinDays(long targetMs, int daysCount) {
        long today = System.currentTimeMillis();
        int daysUntilSunday = getDayOffset(new Date(today), daysCount);
        // A zero offset is treated as no match, so today is never reported here; updateDayShortcut
        // tests today earlier anyway.
        if (daysUntilSunday == 0) {
            return false;
        } else {
            // The long literal keeps the day multiplication in long arithmetic, so a negative
            // offset simply points to a past day.
            return DateUtil.isSameDay(targetMs, today + daysUntilSunday * 24 * 60 * 60 * 1000L);
        }
    }
}
