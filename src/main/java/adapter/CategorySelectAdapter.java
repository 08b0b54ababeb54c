/*
 * Lists categories for picking one, coloring the row at selectedIndex white on one background and
 * the others in a plain color on another. A tap stores the row's position as the selection and
 * rebinds every row so only that row is highlighted. It then reports the position to
 * OnCategorySelectListener.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName : CategorySelectAdapter
 * Description : Adapter for picking a task category; highlights the selected one.
 */
public class CategorySelectAdapter extends BaseListAdapter<CategorySelectAdapter.CategorySelectViewHolder> {
    /**
     * The adapter holds its own list; the base items list stays empty, which is why getItemCount
     * is overridden.
     */
    public ArrayList<TaskCategory> categories = new ArrayList<>();
    /**
     * This is a list position, not a category id; a value outside 0..size-1 leaves every row
     * unhighlighted.
     */
    public int selectedIndex = 0;
    public Context context;

    public CategorySelectAdapter(Context context, List<TaskCategory> categories, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.categories.clear();
        this.categories.addAll(categories);
    }
    public OnCategorySelectListener listener;
    public static class CategorySelectViewHolder extends BaseViewHolder {
        public TextView titleView;
        public CategorySelectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.d6);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategorySelectViewHolder(LayoutInflater.from(context).inflate(R.layout.cb, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CategorySelectViewHolder viewHolder = (CategorySelectViewHolder) holder;

        TaskCategory category = categories.get(position);
        viewHolder.titleView.setText(category.getCategoryName());
        // Both branches set color and background, since a reused holder may carry the other state.
        if (selectedIndex == position) {
            viewHolder.titleView.setTextColor(Color.WHITE);
            viewHolder.titleView.setBackgroundResource(R.drawable.b0);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.ag));
            viewHolder.titleView.setBackgroundResource(R.drawable.b1);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged is needed because the previously selected row must lose its
                // highlight too.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener runs after the selection has already changed.
                    listener.onCategorySelected(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }
    public void setCategories(List<TaskCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Lets code change the selection without a tap and without calling the listener.
     */
    public void selectPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public ArrayList<TaskCategory> getCategories() {
        return categories;
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(int position);
    }
}
