/*
 * Binds each widget provider to a grid row showing its icon and a size label. convert turns the
 * provider's minimum size in pixels into a cell count of 3 or 4 wide and 2, 3 or 4 high. It also
 * registers the w6 child for clicks so the activity can react.
 */
package com.welralix.activity;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import app.util2.DebugLog;
import app.util2.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fish.schedule.todo.reminder.R;

import java.util.List;

public class WidgetAdapter extends BaseQuickAdapter<AppWidgetProviderInfo, BaseViewHolder> {
  public Context context;

  public WidgetAdapter(Context context) {
    super(R.layout.fe);
    ViewUtils.dpToPx(30);
    ViewUtils.dpToPx(70);
    this.context = context;
    float scale = context.getResources().getDisplayMetrics().density;
  }

  @Override
  public void setNewData(List<AppWidgetProviderInfo> items) {
    super.setNewData(items);
  }

  @Override
  public void convert(BaseViewHolder holder, AppWidgetProviderInfo item) {
    holder.addOnClickListener(R.id.w6);

    int width = item.minWidth;
    int height = item.minHeight;

    int w;
    int h;

    // Both thresholds are converted from dp to match minWidth and minHeight, which are in pixels.
    // Example: a minHeight of 200dp is below 240dp but above 170dp, so h is 3. A width of exactly
    // 240dp still gives w = 3 because that test uses <=.
    int wPixel = ViewUtils.dpToPx(240);
    int hPixel = ViewUtils.dpToPx(240);
    if (width <= wPixel) {
      w = 3;
    } else {
      w = 4;
    }

    if (height < hPixel) {
      if (height <= ViewUtils.dpToPx(170)) {
        h = 2;
      } else {
        h = 3;
      }
    } else {
      h = 4;
    }

    DebugLog.logTagged(WidgetActivity.TAG, "convert", "w = " + w + " h = " + h);
    String s = context.getString(w == 4 ? R.string.i4 : R.string.fd);

    holder.setImageResource(R.id.wa, item.icon);
    holder.setText(R.id.w9, s + " " + w + " * " + h);
  }


}
