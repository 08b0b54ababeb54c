/*
 * Shows a month calendar that marks days holding tasks, with the tasks of the selected day listed
 * beneath it. Once the view exists, setupViews wires the adapter, header buttons and listeners,
 * calling initViews to look up the calendar widgets. initTaskColors then loads the four list
 * colors and fills marks and list for today. buildSchemes recomputes the marked days from
 * SyncHelper's task list around a given day, and updateTaskList rebuilds the list through
 * getTaskItems. Both are rerun on month changes, day selection and when the task detail screen
 * returns with request code 1009, and most handlers read the calendar's selected day as their
 * shared state.
 */
package app.calendar2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarTaskBean;
import app.calendar.SyncHelper;
import app.task.adapter.TaskAdapter;
import app.ui.anim.BlinkFragment;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import analytics.AnalyticsTracker;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.welralix.activity.TaskCreateActivity;
import com.welralix.activity.TaskDetailActivity;
import com.welralix.bean.TaskBean;

import fish.schedule.todo.reminder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarFragment extends BlinkFragment implements CalendarView.OnYearChangeListener, CalendarView.OnCalendarSelectListener, TaskAdapter.OnTaskClickListener {
    public ImageView addButton;

    public CalendarLayout calendarLayout;
    public CalendarView calendarView;
    public ImageView arrowView;

    public View headerView;
    public TextView yearText;
    public TextView monthText;

    public RecyclerView taskList;

    public View nextMonthButton;
    public View prevMonthButton;
    public View rootView;

    /**
     * Tracks whether the calendar layout is expanded; it starts true, so the first arrow tap
     * shrinks the layout and each later tap flips it.
     */
    public boolean expanded = true;
    public TaskAdapter taskAdapter;

    public TextView todayButton;
    /**
     * Filled by initTaskColors with four colors; getTaskItems picks from it with index % 4, so it
     * must be filled before any task list is built.
     */
    public List<Integer> taskColors = new ArrayList<>();


    /**
     * Needs rootView already set, since every widget is looked up under it; setupViews calls it,
     * and it returns rootView unchanged.
     */
    public final View initViews() {
        this.calendarLayout = rootView.findViewById(R.id.cq);
        this.monthText = rootView.findViewById(R.id.v3);
        this.yearText = rootView.findViewById(R.id.v6);
        this.todayButton = rootView.findViewById(R.id.v1);
        this.calendarView = rootView.findViewById(R.id.cr);
        this.nextMonthButton = rootView.findViewById(R.id.k_);
        this.prevMonthButton = rootView.findViewById(R.id.k9);
        this.arrowView = rootView.findViewById(R.id.br);

        this.arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CalendarFragment.this.expanded) {
                    CalendarFragment.this.calendarLayout.shrink();
                    CalendarFragment.this.arrowView.setRotation(0.0f);
                    CalendarFragment.this.expanded = false;
                } else {
                    CalendarFragment.this.calendarLayout.expand();
                    CalendarFragment.this.arrowView.setRotation(180.0f);
                    CalendarFragment.this.expanded = true;
                }
            }
        });
        // On paging to another month, the marks are rebuilt around the selected day number placed
        // in the new month, so the 100-day window of repeating tasks follows the shown month.
        this.calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                buildSchemes(createCalendar(year, month, calendarView.getSelectedCalendar().getDay(), ""));
            }
        });
        // A value of 2 selects Monday and 7 Saturday, matching java.util.Calendar's MONDAY and
        // SATURDAY; every other value selects Sunday.
        int weekStart = AppPrefs.getDefaultWeekStart();
        if (2 == weekStart) {
            this.calendarView.setWeekStarWithMon();
        } else if (7 == weekStart) {
            this.calendarView.setWeekStarWithSat();
        } else {
            this.calendarView.setWeekStarWithSun();
        }


        return rootView;
    }

    /**
     * Runs after setupViews from onViewCreated; the colors are added first because the
     * updateTaskList call below indexes them, then today's marks and list are built.
     */
    public void initTaskColors() {
        taskColors.clear();
        taskColors.add(getResources().getColor(R.color.at));
        taskColors.add(getResources().getColor(R.color.au));
        taskColors.add(getResources().getColor(R.color.av));
        taskColors.add(getResources().getColor(R.color.aw));
        com.haibin.calendarview.Calendar calendar = createCalendar(
                calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay(), "");
        buildSchemes(calendar);
        updateTaskList(calendar);
    }

    /**
     * The adapter must exist before initViews and the listeners below; it is bound with an
     * empty-state layout, so a day without tasks shows that layout instead of a blank list.
     */
    public void setupViews() {
        taskAdapter = new TaskAdapter();
        taskAdapter.setOnTaskClickListener(this);

        taskList.setNestedScrollingEnabled(false);
        taskList.setLayoutManager(new LinearLayoutManager(getContext()));
        // initViews fills the calendar and header fields that the listeners and header texts below
        // read, so it must run before them.
        initViews();
        taskAdapter.setUseEmpty(true);
        taskList.setAdapter(taskAdapter);
        taskAdapter.bindToRecyclerView(taskList);
        taskAdapter.setEmptyView(R.layout.aj);

        this.todayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CalendarFragment.this.calendarView.scrollToCurrent();
            }
        });
        this.nextMonthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CalendarFragment.this.calendarView.scrollToNext();
                AnalyticsTracker.getInstance().logEvent("calendar_month_switch");
            }
        });
        this.prevMonthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CalendarFragment.this.calendarView.scrollToPre();
                AnalyticsTracker.getInstance().logEvent("calendar_month_switch");
            }
        });
        // Registering this fragment for selection makes onCalendarSelect drive the header texts
        // and the task list.
        this.calendarView.setOnYearChangeListener(this);
        this.calendarView.setOnCalendarSelectListener(this);
        this.yearText.setText(String.valueOf(calendarView.getCurYear()));
        calendarView.getCurYear();
        this.monthText.setText(formatMonthName(calendarView.getSelectedCalendar().getTimeInMillis()).toUpperCase());

        startBlink(headerView);
    }

    /**
     * Refreshes the task marks on the calendar view and the task list of the selected day.
     */
    public void refreshSchemes() {
        // Marks are rebuilt around the selected day, then onCalendarSelect refreshes the header
        // and, when the selected day matches today, the list; the last call refreshes the list in
        // every case. Any exception thrown here is swallowed and the refresh is skipped.
        try {
            com.haibin.calendarview.Calendar timeProvider = calendarView.getSelectedCalendar();
            buildSchemes(timeProvider);
            onCalendarSelect(timeProvider, false);
            updateTaskList(calendarView.getSelectedCalendar());
        } catch (Exception e) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateTaskList(final com.haibin.calendarview.Calendar calendar) {
        // Replaces the adapter's data with the selected day's tasks, each paired with a color by
        // getTaskItems.
        taskAdapter.setNewData(getTaskItems(calendar));
    }

    // Collects the days that carry a task mark; repeating tasks are expanded around the given day.
    public final void buildSchemes(com.haibin.calendarview.Calendar calendar) {
        // Keyed by com.haibin.calendarview.Calendar.toString(), so several tasks on one day yield a single mark.
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        long firstTime = -1;
        for (TaskBean task : SyncHelper.getInstance().getTaskBeans()) {
            Date triggerDate = new Date(task.getTriggerTime());
            // Tasks whose trigger time is -1 have no date and get no mark.
            if (task.getTriggerTime() == -1) {
                continue;
            }
            if (task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0) {
                int n = task.getRepeatCondition().getRepeatType();
                // Repeat type 1: every day in a 100-day window, from 20 days before the given day
                // to 79 days after it, is marked when it is on or after the trigger time or
                // DateUtil.isSameDayOfMonth matches it to the trigger.
                if (n == 1) {
                    for (int i = 0; i < 100; i++) {
                        // 86400000 ms is one day; the long literal keeps (i - 20) * 86400000L from
                        // overflowing int, e.g. i = 99 gives 79 days ahead.
                        long dayTime = calendar.getTimeInMillis() + (i - 20) * 86400000L;
                        Date date = new Date(dayTime);
                        com.haibin.calendarview.Calendar repeatCalendar = createCalendar(
                                DateUtil.getYear(date), DateUtil.getMonth(date) + 1,
                                DateUtil.getDayOfMonth(date), "");
                        boolean isSameDay = DateUtil.isSameDayOfMonth(task.getTriggerTime(), repeatCalendar.getTimeInMillis());
                        if (isSameDay || task.getTriggerTime() <= repeatCalendar.getTimeInMillis()) {
                            map.put(repeatCalendar.toString(), repeatCalendar);
                        }
                    }
                    if (firstTime > task.getTriggerTime()) {
                        firstTime = task.getTriggerTime();
                    }
                } else if (n == 2) {
                    if (firstTime == -1 || firstTime >= task.getTriggerTime()) {
                        for (int i = 0; i < 100; i++) {
                            long dayTime = calendar.getTimeInMillis() + (i - 20) * 86400000L;
                            Date date = new Date(dayTime);
                            // Giving each day the trigger's clock time means the trigger's own day
                            // compares equal to the trigger instead of falling before it.
                            date.setHours(triggerDate.getHours());
                            date.setMinutes(triggerDate.getMinutes());
                            date.setSeconds(triggerDate.getSeconds());
                            com.haibin.calendarview.Calendar repeatCalendar = createCalendar(
                                    DateUtil.getYear(date), DateUtil.getMonth(date) + 1,
                                    DateUtil.getDayOfMonth(date), "");
                            boolean isSameDay = DateUtil.isSameDayOfMonth(task.getTriggerTime(), date.getTime());
                            boolean isSameWeek = task.getTriggerTime() <= date.getTime()
                                    && DateUtil.getWeekDay(triggerDate) == DateUtil.getWeekDay(date);
                            if (isSameDay || isSameWeek) {
                                map.put(repeatCalendar.toString(), repeatCalendar);
                            }
                        }
                    }
                } else if (n == 3) {
                    if (firstTime == -1 || firstTime >= task.getTriggerTime()) {
                        Date date = new Date(calendar.getTimeInMillis());
                        com.haibin.calendarview.Calendar repeatCalendar = createCalendar(
                                DateUtil.getYear(date), DateUtil.getMonth(date) + 1,
                                DateUtil.getDayOfMonth(triggerDate), "");
                        if (DateUtil.getYear(date) * 12 + DateUtil.getMonth(date)
                                >= DateUtil.getYear(triggerDate) * 12 + DateUtil.getMonth(triggerDate)) {
                            map.put(repeatCalendar.toString(), repeatCalendar);
                        }
                    }
                } else if (n == 4) {
                    if (firstTime == -1 || firstTime >= task.getTriggerTime()) {
                        Date date = new Date(calendar.getTimeInMillis());
                        com.haibin.calendarview.Calendar repeatCalendar = createCalendar(
                                DateUtil.getYear(date),
                                DateUtil.getMonth(triggerDate) + 1,
                                DateUtil.getDayOfMonth(triggerDate), "");
                        if (DateUtil.getYear(date) >= DateUtil.getYear(triggerDate)) {
                            map.put(repeatCalendar.toString(), repeatCalendar);
                        }
                    }
                }
            } else {
                // Tasks with no repeat condition or a type of 0 or below are marked on their own
                // trigger day.
                if (firstTime == -1 || firstTime >= task.getTriggerTime()) {
                    com.haibin.calendarview.Calendar calendar1 = createCalendar(
                            DateUtil.getYear(triggerDate), DateUtil.getMonth(triggerDate) + 1,
                            DateUtil.getDayOfMonth(triggerDate), "");
                    map.put(calendar1.toString(), calendar1);
                }
            }

        }
        // The map replaces the calendar's marks, so days not put in it during this pass show no
        // mark.
        calendarView.setSchemeDate(map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1009 is the request code onTaskClick uses for the detail screen, so its return refreshes
        // marks and list whatever the result code.
        if (requestCode == 1009) {
            refreshSchemes();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView must be set before setupViews, whose initViews call looks up widgets under it.
        rootView = view;

        taskList = view.findViewById(R.id.p0);

        headerView = view.findViewById(R.id.kz);
        addButton = view.findViewById(R.id.ka);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_total");
                com.haibin.calendarview.Calendar calendar = calendarView.getSelectedCalendar();
                int year = calendar.getYear();
                // com.haibin.calendarview.Calendar months are 1–12, and Calendar.set expects 0–11.
                int month = calendar.getMonth() - 1;
                int day = calendar.getDay();
                // The new task defaults to the end of the selected day.
                Calendar time = Calendar.getInstance();
                time.set(year, month, day, 23, 59, 59);
                // Calendar.set leaves the milliseconds of the current time in place, so the result
                // is 23:59:59 plus those milliseconds minus one, e.g. a click at .500 past a
                // second yields 23:59:59.499 on the selected day.
                long triggerTime = time.getTimeInMillis() - 1;
                AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_calendar");
                Intent intent = new Intent(getContext(), TaskCreateActivity.class);
                intent.putExtra(TaskCreateActivity.CALENDAR_SELECT_DAY, triggerTime);
                intent.putExtra(TaskCreateActivity.IS_CALENDAR_SELECT_DAY, true);
                startActivity(intent);
            }
        });

        // setupViews creates the adapter and widgets that initTaskColors needs when it builds
        // today's marks and list.
        setupViews();
        initTaskColors();
        AnalyticsTracker.getInstance().logEvent("calendar_show");
    }

    @Override
    public void onYearChange(int i) {
    }

    @Override
    public void onCalendarClick(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Header texts follow the selection; the list is rebuilt only for user clicks.
        this.monthText.setText(formatMonthName(calendarView.getSelectedCalendar().getTimeInMillis()));
        this.yearText.setText(String.valueOf(calendar.getYear()));
        calendar.getYear();
        if (isClick) {
            updateTaskList(calendar);
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }


    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        this.monthText.setText(formatMonthName(calendarView.getSelectedCalendar().getTimeInMillis()));
        this.yearText.setText(String.valueOf(calendar.getYear()));
        calendar.getYear();
        // Besides clicks, the list is rebuilt when the selected day matches getCurrentCalendar,
        // which covers selections made by scrolling such as the today button's scrollToCurrent.
        if (isClick
                || DateUtil.isSameDayOfMonth(
                        this.calendarView.getSelectedCalendar().getTimeInMillis(),
                        this.calendarView.getCurrentCalendar().getTimeInMillis())) {
            updateTaskList(calendar);
        }
    }

    /**
     * SyncHelper receives a copy of the task list and returns the items for the given day; only
     * TaskBean entries whose shown time falls on that day are kept and given colors in turn.
     * repeatShowTime takes precedence over the trigger time, and a task with -1 in both is
     * skipped.
     */
    public final List<CalendarTaskBean> getTaskItems(final com.haibin.calendarview.Calendar date) {
        List<Object> filteredTask = SyncHelper.getInstance().buildRepeatSectionItems(
                getContext(), new ArrayList<>(SyncHelper.getInstance().getTaskBeans()),
                false, date);
        List<CalendarTaskBean> list = new ArrayList<>();
        int index = 0;
        for (Object obj : filteredTask) {
            if (obj instanceof TaskBean) {
                TaskBean bean = (TaskBean) obj;
                long t;
                if (bean.getRepeatShowTime() != -1) {
                    t = bean.getRepeatShowTime();
                } else {
                    t = bean.getTriggerTime();
                }
                if (t != -1) {
                    Date date2 = new Date(t);
                    // The library calendar's month is 1-based, so DateUtil.getMonth gets +1;
                    // getDay is its day of month. Each match takes the next of four colors, so the
                    // fifth task reuses the first.
                    if (date.getMonth() == DateUtil.getMonth(date2) + 1 &&
                            date.getYear() == DateUtil.getYear(date2) &&
                            date.getDay() == DateUtil.getDayOfMonth(date2)) {
                        int color = taskColors.get(index % 4);
                        list.add(new CalendarTaskBean(color, bean));
                        index += 1;
                    }
                }
            }
        }
        return list;
    }

    /**
     * info is ignored; only the year, the 1-based month and the day are set.
     */
    public final com.haibin.calendarview.Calendar createCalendar(int year, int monthOfYear, int dayOfMonth, String info) {
        com.haibin.calendarview.Calendar timeProvider = new com.haibin.calendarview.Calendar();
        timeProvider.setYear(year);
        timeProvider.setMonth(monthOfYear);
        timeProvider.setDay(dayOfMonth);
        return timeProvider;
    }

    /**
     * Full month name in the device locale, upper-cased, e.g. a time in March gives MARCH under an
     * English locale.
     */
    public String formatMonthName(long date) {
        return new SimpleDateFormat("MMMM",
                Locale.getDefault()).format(new Date(date)).toUpperCase();
    }

    @Override
    public void onTaskClick(TaskBean bean) {
        AnalyticsTracker.getInstance().logEvent("calendar_task_click");
        Intent intent = new Intent(getContext(), TaskDetailActivity.class);
        intent.putExtra("task_entry_id", bean.getId());
        startActivityForResult(intent, 1009);
    }
}
