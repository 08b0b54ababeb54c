/*
 * Shows weekly statistics: finished and unfinished totals, a bar chart of tasks finished per
 * weekday, unfinished tasks due in the next seven days, and an account header. refreshData,
 * allowed only after onViewCreated sets viewReady, copies SyncHelper's tasks into the shared tasks
 * list and sets the totals. It then loads weekday names and order, draws the current week through
 * showWeek and fills the seven-day list. The arrow buttons step one day past the shown week's edge
 * and redraw through shiftBy, and showWeek keeps the first week drawn so the next arrow is hidden
 * there.
 */
package app.calendar2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.SyncHelper;
import app.data.IntPair;
import app.ui.anim.BlinkFragment;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DebugLog;

import backup.drive.GoogleSignInHelper;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.welralix.adapter.TaskNextDaysAdapter;
import com.welralix.backup.BackupMainSettingActivity;
import com.welralix.bean.TaskBean;
import com.welralix.view.BarChartView;

import fish.schedule.todo.reminder.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WeekFragment extends BlinkFragment implements View.OnClickListener {
    public RecyclerView nextSevenDaysRV;
    public TaskNextDaysAdapter nextSevenDaysTaskAdapter;

    public List<TaskBean> tasks = new ArrayList<>();
    public BarChartView barChart;
    public TextView tvWeekRange;
    /**
     * Weekday number 1–7 to finished-task count for the shown week, replaced on every showWeek
     * call.
     */
    public HashMap<Integer, Integer> dayCounts;
    /**
     * format labels the week range; isoFormat keeps only year, month and day, which shiftBy uses
     * to drop the time of day.
     */
    public SimpleDateFormat format = new SimpleDateFormat("M/d", Locale.getDefault());
    public SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy/M/dd", Locale.getDefault());
    public ImageView ivPrevWeek;
    public ImageView ivNextWeek;
    /**
     * Set once by the first showWeek call; the next arrow is hidden whenever the shown week equals
     * this one.
     */
    public Date initialWeekStart;
    public Date initialWeekEnd;
    public Date weekStart;
    public Date weekEnd;
    public boolean firstLoad = true;
    public TextView tvFinishCount;
    public TextView tvUnfinishedCount;
    public TextView tvNoTaskHint;
    /**
     * Set by showWeek when any day of the shown week has a finished task; it decides whether the
     * no-task hint shows.
     */
    public boolean hasData = false;
    public ImageView ivAvatar;
    public TextView tvUserName;
    public TextView tvDaysUsed;

    /**
     * java.util.Calendar weekday number to display name, filled by loadDayNames.
     */
    public SparseArray<String> dayMap = new SparseArray<>();
    /**
     * Order of the chart's bars; starts Sunday first and loadDayNames replaces it for a Monday or
     * Saturday week start.
     */
    public List<Integer> dayOrder = Arrays.asList(Calendar.SUNDAY, Calendar.MONDAY,
            Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
            Calendar.SATURDAY);
    /**
     * True only between onViewCreated and onDestroyView; refreshData does nothing while it is
     * false.
     */
    public boolean viewReady = false;

    /**
     * Keeps unfinished, dated tasks whose DateUtil.getDaysBetween from the start of today is 1 to
     * 7, so a difference of 0 is left out. Only hour, minute and second of todayStart are cleared.
     */
    public final List<TaskBean> getNextSevenDaysTasks() {
        List<TaskBean> tasks = new ArrayList<TaskBean>();
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        long todayTime = todayStart.getTimeInMillis();
        for (TaskBean task : this.tasks) {
            if (task.isFinish() || task.getTriggerTime() == -1) {
                continue;
            }
            int dayDiff = DateUtil.getDaysBetween(todayTime, task.getTriggerTime());
            if (dayDiff > 0 && dayDiff <= 7) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * The string array is read in Sunday-first order and stored under keys 1 (SUNDAY) to 7. A
     * Monday or Saturday week start rebuilds dayOrder; any other value leaves it as it is.
     */
    public final void loadDayNames() {
        final String[] dayNames = getResources().getStringArray(R.array.k);
        dayMap.clear();
        for (int i = 0; i < dayOrder.size(); ++i) {
            dayMap.put(Calendar.SUNDAY + i, dayNames[i]);
        }
        int weekStart = AppPrefs.getDefaultWeekStart();
        if (Calendar.MONDAY == weekStart) {
            dayOrder = Arrays.asList(Calendar.MONDAY, Calendar.TUESDAY,
                    Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                    Calendar.SATURDAY, Calendar.SUNDAY);
        } else if (Calendar.SATURDAY == weekStart) {
            dayOrder = Arrays.asList(Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY,
                    Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        }
        // Dividing and multiplying by 1000 drops the milliseconds of the current time before the
        // current week is drawn.
        showWeek(new Date(System.currentTimeMillis() / 1000 * 1000));
    }

    public void refreshData() {
        Activity activity = getActivity();
        if (!viewReady || tvWeekRange == null || activity == null
                || activity.isFinishing() || activity.isDestroyed()) {
            // If the view has not yet been created or in the destroyed.
            return;
        }
        // The tasks list is replaced before loadDayNames, since showWeek and getNextSevenDaysTasks
        // both read it.
        this.tasks.clear();
        this.tasks.addAll(SyncHelper.getInstance().getTaskBeans());
        int finishCount = SyncHelper.getInstance().countFinished();
        tvFinishCount.setText(String.valueOf(finishCount));
        // Unfinished is SyncHelper's total count minus its finished count.
        tvUnfinishedCount.setText(String.valueOf(SyncHelper.getInstance().countTasks() - finishCount));

        // will call showWeek(Date)
        loadDayNames();

        showWeek(new Date(System.currentTimeMillis() / 1000 * 1000));
        if (nextSevenDaysTaskAdapter != null) {
            nextSevenDaysTaskAdapter.setTasks(getNextSevenDaysTasks());
            nextSevenDaysTaskAdapter.refresh();
        }
    }

    /**
     * Shows either a sign-in prompt or the signed-in name and avatar, and returns early when any
     * account view or the activity is unavailable.
     */
    public void refreshAccountInfo() {
        final FragmentActivity activity = getActivity();
        if (ivAvatar == null || tvUserName == null || tvDaysUsed == null
                || activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        String accountAction;
        // A count of exactly 1 uses its own string; other counts are formatted into a second
        // string.
        if (AppPrefs.getDaysUsed() == 1) {
            accountAction = activity.getString(R.string.fw);
        } else {
            accountAction = activity.getString(R.string.fu, AppPrefs.getDaysUsed());
        }
        final GoogleSignInHelper googleSignInHelper = null;
        GoogleSignInAccount account = googleSignInHelper.getSignedInAccount(activity);
        // Without an account, the name line shows the days-used text, the second line shows a
        // fixed string that starts sign-in when tapped, and the avatar gets the default image.
        if (account == null) {
            tvUserName.setText(accountAction);
            tvDaysUsed.setText(R.string.b8);
            tvDaysUsed.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    googleSignInHelper.startSignIn(activity);
                }
            });
            ivAvatar.setImageResource(R.drawable.cw);
            ivAvatar.setOnClickListener(null);
        } else {
            String displayName = account.getDisplayName();
            DebugLog.logTagged("SyncHelper", "refreshUserInfo",
                    "displayName = " + displayName);
            tvUserName.setText(activity.getString(R.string.fv) + " "
                    + (displayName == null ? "" : displayName));
            tvDaysUsed.setText(accountAction);
            Uri photoUrl = account.getPhotoUrl();
            DebugLog.logTagged("SyncHelper", "refreshUserInfo",
                    "photoUrl = " + photoUrl);
            // Glide shows the default avatar while loading and on failure.
            if (photoUrl != null) {
                Glide.with(this)
                        .load(photoUrl)
                        .placeholder(R.drawable.cw)
                        .error(R.drawable.cw)
                        .into(ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.cw);
            }
            // Each branch sets one listener and clears the other, so a sign-in or settings tap
            // left from the previous state does not remain.
            tvDaysUsed.setOnClickListener(null);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent i = new Intent(getActivity(), BackupMainSettingActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Previous steps to the day before weekStart and next to the day after weekEnd; showWeek
        // then finds the week around that day.
        switch (v.getId()) {
        case R.id.kj:
            shiftBy(weekStart, -1);
            break;
        case R.id.mi:
            shiftBy(weekEnd, 1);
            break;
        default:
            break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c7, container, false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Later refreshData calls return early until a new view sets this again.
        viewReady = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivAvatar = view.findViewById(R.id.vb);
        tvUserName = view.findViewById(R.id.vc);
        tvDaysUsed = view.findViewById(R.id.vd);

        tvFinishCount = view.findViewById(R.id.ib);
        tvUnfinishedCount = view.findViewById(R.id.nb);
        ivPrevWeek = view.findViewById(R.id.kj);
        tvWeekRange = view.findViewById(R.id.la);
        ivNextWeek = view.findViewById(R.id.mi);
        barChart = view.findViewById(R.id.lc);
        tvNoTaskHint = view.findViewById(R.id.l7);

        LinearLayout llWeekStats = view.findViewById(R.id.st);
        nextSevenDaysRV = view.findViewById(R.id.ss);
        nextSevenDaysRV.setNestedScrollingEnabled(false);
        nextSevenDaysRV.setLayoutManager(new LinearLayoutManager(getContext()));
        nextSevenDaysTaskAdapter = new TaskNextDaysAdapter(getContext());
        nextSevenDaysRV.setAdapter(nextSevenDaysTaskAdapter);

        ivPrevWeek.setOnClickListener(this);
        ivNextWeek.setOnClickListener(this);

        refreshAccountInfo();

        // Set only after every view is found, so the refreshData call below passes its guard.
        viewReady = true;
        refreshData();
    }

    // Counts the finished tasks per weekday of the week containing the given date and draws the chart.
    public final void showWeek(Date weekStart) {
        hasData = false;
        // All seven weekdays start at 0, so the chart gets seven bars even for days without
        // finishes.
        dayCounts = new HashMap<>(7);
        dayCounts.put(1, 0);
        dayCounts.put(2, 0);
        dayCounts.put(3, 0);
        dayCounts.put(4, 0);
        dayCounts.put(5, 0);
        dayCounts.put(6, 0);
        dayCounts.put(7, 0);
        // The parameter is any date in the wanted week; the end is 604800000 ms (7 days) minus one
        // second after the start, e.g. a start at midnight ends at 23:59:59 six days later.
        this.weekStart = DateUtil.getWeekStart(weekStart);
        this.weekEnd = new Date(this.weekStart.getTime()
                + 604800000L - 1000);
        String weekRange = format.format(this.weekStart) + "-" + format.format(this.weekEnd);
        this.tvWeekRange.setText(weekRange);
        if (firstLoad) {
            this.initialWeekStart = this.weekStart;
            this.initialWeekEnd = this.weekEnd;
            this.firstLoad = false;
        }
        // While the first week drawn is shown, which is the current week from loadDayNames, the
        // next arrow is hidden, so paging forward stops there.
        this.ivNextWeek.setVisibility(
                (this.initialWeekStart.getTime() == this.weekStart.getTime()
                        && this.initialWeekEnd.getTime() == this.weekEnd.getTime()) ?
                        View.INVISIBLE : View.VISIBLE);
        for (int i = 0; i < this.tasks.size(); i++) {
            TaskBean bean = this.tasks.get(i);
            if (bean.isFinish()) {
                long finishTime = bean.getFinishTime();
                long weekStartTime = this.weekStart.getTime();
                long weekEnd = this.weekEnd.getTime();
                // Only finished tasks whose finish time lies from weekStart up to but not
                // including weekEnd are counted.
                if (weekStartTime <= finishTime && finishTime < weekEnd) {
                    int d = DateUtil.getDayOfWeek(finishTime);
                    Integer finishedTaskCount = null;
                    // A weekday value outside 1–7 is not a key and is ignored.
                    if (this.dayCounts.containsKey(d)) {
                        finishedTaskCount = this.dayCounts.get(d);
                        if (finishedTaskCount != null) {
                            finishedTaskCount += 1;
                        } else {
                            finishedTaskCount = 1;
                        }
                        this.dayCounts.put(d, finishedTaskCount);
                    }
                }
            }
        }

        // Counts become (weekday, count) pairs sorted into dayOrder, then split into labels and
        // values for the chart; the hint shows when every count is 0.
        if (this.dayCounts != null && this.dayCounts.values().size() > 0) {
            List<IntPair> finishedTaskCountList = new ArrayList<>();
            for (Integer d : this.dayCounts.keySet()) {
                Integer finishedCount = this.dayCounts.get(d);
                if (finishedCount != null) {
                    finishedTaskCountList.add(new IntPair(d.intValue(), finishedCount.intValue()));
                }
            }
            sortByWeekOrder(finishedTaskCountList);
            List<Integer> values = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            for (IntPair pair : finishedTaskCountList) {
                keys.add(dayMap.get(pair.getFirst()));
                values.add(Integer.valueOf(pair.getSecond()));
                // Marks that at least one day has finished tasks.
                if (pair.getSecond() > 0) {
                    hasData = true;
                }
            }

            this.barChart.setData(values, keys);
            this.tvNoTaskHint.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sorts by position in dayOrder, e.g. with a Monday start Monday (index 0) comes before Sunday
     * (index 6); a null first argument sorts before the other.
     */
    public final void sortByWeekOrder(List<IntPair> pairs) {
        Collections.sort(pairs, new Comparator<IntPair>() {
            @Override
            public int compare(IntPair a, IntPair b) {
                if (a == null) {
                    return -1;
                } else if (b == null){
                    return 1;
                }
                 return dayOrder.indexOf(a.getFirst()) - dayOrder.indexOf(b.getFirst());
            }
        });
    }

    /**
     * Moves base by the given days, drops the time of day by formatting with isoFormat and parsing
     * back, and shows the week holding that day. E.g. weekEnd plus one day lands on the second day
     * of the following week; a parse failure is printed and the shown week stays.
     */
    public void shiftBy(Date base, int days) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(base.getTime() + days * 86400000L);
            Date startDate = this.isoFormat.parse(this.isoFormat.format(calendar.getTime()));
            if (startDate != null) {
                showWeek(startDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
