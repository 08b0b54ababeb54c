/*
 * Binds drawer menu rows from TaskStats entries through BaseQuickAdapter, setting each row's text
 * and icon from the entry. The row whose first value is 2 also gets an expandable block. That
 * block is rebuilt on every bind from SyncHelper's visible categories, followed by one extra entry
 * for adding a category. Taps on those entries go to the OnCategoryDrawerListener. The block's
 * expanded or collapsed state is read from and saved to AppPrefs, so it survives rebinding.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.SyncHelper;
import app.calendar.TaskStats;
import app.util2.AppPrefs;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.util.List;

/**
 * ClassName : CategoryDrawerAdapter
 * Description : Menu rows; the category row expands into the list of categories plus an entry for adding one.
 */
public class CategoryDrawerAdapter extends BaseQuickAdapter<TaskStats, BaseViewHolder> {
    /**
     * Every row uses the same layout, so no view types are involved.
     */
    public CategoryDrawerAdapter() {
        super(R.layout.cd);
    }

    @Override
    public void convert(BaseViewHolder holder, TaskStats item) {
        holder.setText(R.id.v2, item.getThird());
        ((ImageView) holder.getView(R.id.k8)).setImageResource(item.getSecond());
        ImageView toggleView = (ImageView) holder.getView(R.id.k7);
        LinearLayout subcontainer = (LinearLayout) holder.getView(R.id.jy);
        // Only a first value of 2 marks the category row. For other rows the arrow and the block
        // are hidden, since a reused holder may have shown them before.
        boolean isShowCategory = item.getFirst() == 2;

        toggleView.setVisibility(isShowCategory ? View.VISIBLE : View.GONE);
        subcontainer.setVisibility(isShowCategory ? View.VISIBLE : View.GONE);
        if (isShowCategory) {
            // Clearing first keeps repeated binds from stacking copies of the category entries.
            subcontainer.removeAllViews();
            List<TaskCategory> categories = SyncHelper.getInstance().getVisibleCategories();
            // Loops one past the end: with three visible categories it inflates four entries, and
            // the last one is the add entry.
            for (int i = 0; i < categories.size() + 1; i++) {
                View itemView = mLayoutInflater.inflate(R.layout.cl, null, false);
                TextView titleView = itemView.findViewById(R.id.k2);
                TextView countView = itemView.findViewById(R.id.jt);
                View dotView = itemView.findViewById(R.id.jx);
                TaskCategory category = null;
                int count = 0;
                if (i < categories.size()) {
                    category = categories.get(i);
                    if (category.getTaskBeanList() != null) {
                        count = category.getTaskBeanList().size();
                    }

                    titleView.setText(category.getCategoryName());
                    // The category with index 1 shows the count of all visible tasks instead of
                    // its own list size. Others show their list size, or 0 when the list is null.
                    countView.setText(category.getIndex() == 1 ? String.valueOf(SyncHelper.getInstance().getVisibleTasks().size()) :
                            String.valueOf(count));
                    dotView.setVisibility(View.GONE);
                    // Effectively final copy, so the click handler can read the category of this
                    // loop step.
                    TaskCategory finalCategory = category;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCategoryClick(finalCategory.getIndex());
                            }
                        }
                    });
                } else {
                    titleView.setText(holder.itemView.getContext().getString(R.string.e8));
                    countView.setText("");
                    dotView.setVisibility(View.VISIBLE);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddCategory();
                            }
                        }
                    });
                }
                subcontainer.addView(itemView);
            }

            // The saved state overrides the VISIBLE set above, so the block comes up collapsed if
            // it was last closed.
            boolean arrowShow = AppPrefs.isCategoryArrowShow();
            subcontainer.setVisibility(arrowShow ? View.VISIBLE : View.GONE);
            // 180 degrees marks expanded and 360 (same look as 0) marks collapsed; the click
            // handler below uses the same pair.
            toggleView.setRotation(arrowShow ? 180 : 360);
            toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips based on the current visibility, then stores the new state so the next
                    // bind restores it.
                    boolean isShow = subcontainer.getVisibility() == View.VISIBLE;
                    subcontainer.setVisibility(isShow ? View.GONE : View.VISIBLE);
                    toggleView.setRotation(isShow ? 360 : 180);
                    AppPrefs.setCategoryArrowShow(!isShow);
                }
            });
        }
    }

    public interface OnCategoryDrawerListener {
        void onCategoryClick(int categoryId);

        void onAddCategory();
    }

    /**
     * Read when a tap happens, not at bind time, so a listener set after binding still receives
     * taps.
     */
    public OnCategoryDrawerListener listener;

    public void setListener(OnCategoryDrawerListener listener) {
        this.listener = listener;
    }
}
