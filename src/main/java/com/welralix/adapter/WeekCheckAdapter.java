/*
 * Shows one cell per weekday with a count, laid out from the user's chosen first day of the week.
 * The constructor maps day numbers 1 to 7 to names from a string array, then may replace weekOrder
 * with a rotated sequence. updateStats sorts incoming (day number, count) pairs by their place in
 * weekOrder and copies them into dayStats, which getItemCount and bindItem both read. Each cell
 * shows the count, highlighted when above zero, and the day's name.
 */
package com.welralix.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import app.data.IntPair;
import app.util2.AppPrefs;
import app.util2.ThemeColors;

import com.welralix.entry.MoodEntry;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WeekCheckAdapter extends BaseListAdapter<MoodEntry> {
    public Context context;
    public List<IntPair> dayStats = new ArrayList<>();
    public SparseArray<String> dayNames = new SparseArray<>();
    /**
     * Day numbers in display order; as a fixed-size list it can be reassigned but not resized.
     */
    public List<Integer> weekOrder = Arrays.asList(1, 2, 3, 4, 5, 6, 7);

    public WeekCheckAdapter(Context context) {
        this.context = context;
        String[] weeks = context.getResources().getStringArray(R.array.k);
        dayNames.clear();
        // Names are paired with the unrotated 1..7 order here, before weekOrder is reassigned
        // below, so the first array entry always belongs to day 1; rotating first would put every
        // name on the wrong day.
        for (int i = 0; i < weekOrder.size(); i++) {
            dayNames.put(weekOrder.get(i), weeks[i]);
        }

        // Reorder the days according to the configured first day of the week
        final int weekStart = AppPrefs.getDefaultWeekStart();
        // Only start days 2 and 7 rotate the order; any other setting keeps 1..7.
        if (weekStart == 2) {
            weekOrder = Arrays.asList(2, 3, 4, 5, 6, 7, 1);
        }
        else if(weekStart == 7) {
            weekOrder = Arrays.asList(7, 1, 2, 3, 4, 5, 6);
        }
    }

    public final void sortByWeekOrder(List<IntPair> data) {
        Collections.sort(data, new Comparator<IntPair>() {
            @Override
            public int compare(IntPair lhs, IntPair rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // Sorts by position in weekOrder, not by day number: with weekOrder 2..7,1, day 1
                // gets index 6 and day 2 index 0, so day 2 comes first. A day number absent from
                // weekOrder gets -1 and sorts ahead of all others.
                int leftIndex = weekOrder.indexOf(lhs.getFirst());
                int rightIndex = weekOrder.indexOf(rhs.getFirst());
                return leftIndex - rightIndex;
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.br, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            DayViewHolder dayViewHolder = (DayViewHolder) holder;
            IntPair stat = dayStats.get(position);
            dayViewHolder.dayNumberView.setText(String.valueOf(stat.getSecond()));

            // A positive count gets white text on one background; zero or less gets a faded text
            // color on the other.
            if (stat.getSecond() > 0) {
                dayViewHolder.dayNumberView.setTextColor(ThemeColors.getTextWhiteColor(context));
                dayViewHolder.dayNumberView.setBackgroundResource(R.drawable.bw);
            }
            else {
                dayViewHolder.dayNumberView.setTextColor(ThemeColors.getTextColor30(context));
                dayViewHolder.dayNumberView.setBackgroundResource(R.drawable.bv);
            }

            // SparseArray.get returns null for a day number outside 1..7, which leaves the label
            // empty.
            final String dayName = dayNames.get(stat.getFirst());
            dayViewHolder.dayNameView.setText(dayName);

            dayViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dayStats.size();
    }

    /**
     * The caller's list is sorted in place before being copied, so the caller sees the new order
     * too; dayStats stays a separate list, so later changes to result do not reach the adapter.
     */
    public void updateStats(List<IntPair> result) {
        sortByWeekOrder(result);
        this.dayStats.clear();
        this.dayStats.addAll(result);
        notifyDataSetChanged();
    }

    public class DayViewHolder extends BaseViewHolder {
        public TextView dayNumberView;
        public TextView dayNameView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayNumberView = itemView.findViewById(R.id.fs);
            dayNameView = itemView.findViewById(R.id.ft);
        }
    }
}
