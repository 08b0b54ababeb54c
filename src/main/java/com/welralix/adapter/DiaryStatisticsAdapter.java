/*
 * Lays out one cell per weekday, showing a count and the day's name. The constructor maps each
 * Calendar day constant to a label from a string array, then reorders orderedDays to the user's
 * week start. bindItem reads (day, count) pairs from statistics rather than from the inherited
 * items list, and getCount also follows statistics.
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
import java.util.Calendar;
import java.util.List;

public class DiaryStatisticsAdapter extends BaseListAdapter<MoodEntry> {
  public List<IntPair> statistics = new ArrayList<>();
  public Context context;

  /**
   * Keyed by Calendar day constants 1 to 7 and filled once in the constructor.
   */
  public SparseArray<String> dayNames = new SparseArray<>();

  public List<Integer> orderedDays = Arrays.asList(1, 2, 3, 4, 5, 6, 7);

  public DiaryStatisticsAdapter(Context context) {
    this.context = context;
    String[] day = context.getResources().getStringArray(R.array.k);
    dayNames.clear();
    // Runs while orderedDays is still 1..7, so array entry i becomes the label for day constant i
    // + 1. The array needs at least seven entries or this throws.
    for (int i = 0; i < orderedDays.size(); i++) {
      dayNames.put(orderedDays.get(i), day[i]);
    }

    int defaultWeekStart = AppPrefs.getDefaultWeekStart();
    // Week starts other than Monday and Saturday keep the 1..7 order.
    if (defaultWeekStart == Calendar.MONDAY) {
      orderedDays = Arrays.asList(2, 3, 4, 5, 6, 7, 1);
    } else if (defaultWeekStart == Calendar.SATURDAY) {
      orderedDays = Arrays.asList(7, 1, 2, 3, 4, 5, 6);
    }
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position) {
    if (holder instanceof StatisticsViewHolder) {
      StatisticsViewHolder statisticsViewHolder = (StatisticsViewHolder) holder;
      final IntPair item = statistics.get(position);

      statisticsViewHolder.getCountText().setText(String.valueOf(item.getSecond()));
      // A zero count gets the dimmed colour and the bv background, while any positive count gets
      // white text on bw. Both branches set both properties, so a recycled cell never keeps the
      // wrong style.
      if (item.getSecond() > 0) {
        statisticsViewHolder.getCountText().setTextColor(ThemeColors.getTextWhiteColor(context));
        statisticsViewHolder.getCountText().setBackgroundResource(R.drawable.bw);
      } else {
        statisticsViewHolder.getCountText().setTextColor(ThemeColors.getTextColor30(context));
        statisticsViewHolder.getCountText().setBackgroundResource(R.drawable.bv);
      }

      // getFirst is a Calendar day constant. A value outside 1..7 finds no name and yields null.
      String dayName = dayNames.get(item.getFirst());
      statisticsViewHolder.getLabelText().setText(dayName);

      statisticsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
    }
  }

  @Override
  public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.br, parent, false);

    return new StatisticsViewHolder(view);
  }

  @Override
  public int getCount() {
    return statistics.size();
  }

  public class StatisticsViewHolder extends BaseViewHolder {
    public TextView countText;
    public TextView labelText;

    public StatisticsViewHolder(View itemView) {
      super(itemView);
      countText = itemView.findViewById(R.id.fs);
      labelText = itemView.findViewById(R.id.ft);
    }

    public TextView getCountText() {
      return countText;
    }

    public TextView getLabelText() {
      return labelText;
    }
  }
}
