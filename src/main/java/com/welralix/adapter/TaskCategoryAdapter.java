/*
 * Shows task categories followed by one extra trailing row and reports taps through listener.
 * getCount adds one to the item count, and getViewType marks that last position as type 3 and
 * every other as type 2. bindItem styles each row by type. Category rows show a name and are
 * highlighted when equal to selectedCategory, while the trailing row shows a fixed label with its
 * icon visible.
 */
package com.welralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;

import app.util.PositionedCallback;
import app.util2.ViewUtils;

import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

/**
 * Task categories adapter.
 */
public class TaskCategoryAdapter extends BaseListAdapter<TaskCategory> {
  public Context context;

  public PositionedCallback<TaskCategory> listener;

  /**
   * Compared with equals in bindItem. When it is null, no category row gets the primary colour.
   */
  public TaskCategory selectedCategory;

  public TaskCategoryAdapter(Context context) {
    this.context = context;
  }


  /**
   * Example: three categories give a count of 4. Positions 0 to 2 are categories and position 3 is
   * the trailing row.
   */
  @Override
  public int getCount() {
    return super.getCount() + 1;
  }

  public void setListener(PositionedCallback<TaskCategory> listener) {
    this.listener = listener;
  }

  public void setSelectedCategory(TaskCategory category) {
    this.selectedCategory = category;
  }

  @Override
  public void bindItem(BaseViewHolder holder, int position) {
    if (holder instanceof CategoryViewHolder) {
      CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
      TaskCategory category = null;
      if (getViewType(position) == 1) {
        if (selectedCategory == null) {
          ViewUtils.setTextColorFromAttr(categoryViewHolder.getNameText(), R.attr.colorPrimary);
        } else {
          ViewUtils.setTextColorFromAttr(categoryViewHolder.getNameText(), R.attr.textColor70);
        }
        ViewUtils.setTextRes(categoryViewHolder.getNameText(), R.string.ik);
        ViewUtils.setVisibilitySafe(categoryViewHolder.getIconView(), View.GONE);
      } else if (getViewType(position) == 2) {
        category = items.get(position);
        // A category whose index is 1 shows the R.string.ik label instead of its stored name.
        ViewUtils.setTextSafe(categoryViewHolder.getNameText(),
          category.getIndex() == 1 ? context.getResources().getString(R.string.ik) : category.getCategoryName());
        ViewUtils.setVisibilitySafe(categoryViewHolder.getIconView(), View.GONE);
        if (category.equals(selectedCategory)) {
          ViewUtils.setTextColorFromAttr(categoryViewHolder.getNameText(), R.attr.colorPrimary);
        } else {
          ViewUtils.setTextColorFromAttr(categoryViewHolder.getNameText(), R.attr.textColor70);
        }
      } else if (getViewType(position) == 3) {
        ViewUtils.setTextRes(categoryViewHolder.getNameText(), R.string.e8);
        ViewUtils.setVisibilitySafe(categoryViewHolder.getIconView(), View.VISIBLE);
      }

      // category stays null for the trailing row. For that row the listener receives null and a
      // position equal to the number of categories.
      final TaskCategory finalCategory = category;
      categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onResult(finalCategory, position);
          }
        }
      });
    }
  }

  @Override
  public int getViewType(int position) {
    // Uses getCount, which already includes the extra row, so the last index equals the size of
    // items.
    if (position == (getCount() - 1)) {
      return 3;
    }

    return 2;
  }

  @Override
  public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
    // Every row type uses the same layout; only bindItem tells them apart.
    View view = LayoutInflater.from(context).inflate(R.layout.eq, parent, false);
    return new CategoryViewHolder(view);
  }

  public class CategoryViewHolder extends BaseViewHolder {
    public ImageView iconView;
    public TextView nameText;

    public CategoryViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.ry);
      nameText = itemView.findViewById(R.id.s0);
    }

    TextView getNameText() {
      return nameText;
    }

    ImageView getIconView() {
      return iconView;
    }
  }
}
