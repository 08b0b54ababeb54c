/*
 * Shows categories in a drag-sortable RecyclerView, each row with name, task count, a hidden
 * marker and a menu icon. It keeps its own categories list, which getItemCount, binding and
 * onItemMove all use; the base class's items list is not filled. Drag moves arrive through
 * onItemMove from TaskSwipeCallback. Menu taps go to OnCategoryActionListener with the row's
 * position, category and view.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.task.swipe.TaskSwipeCallback;

import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ClassName : CategoryManageAdapter
 * Description : Drag-sortable category list with a menu button on each row.
 */
public class CategoryManageAdapter extends BaseListAdapter<CategoryManageAdapter.CategoryManageViewHolder> implements TaskSwipeCallback.OnItemMoveListener{

    /**
     * The order of this list is the displayed order; drags reorder it in place.
     */
    public ArrayList<TaskCategory> categories = new ArrayList<>();
    public Context context;

    /**
     * Copies the given entries into a new list, so later adds or removes on the caller's list
     * don't reach the adapter.
     */
    public  CategoryManageAdapter(Context c, List<TaskCategory> categories) {
        this.context = c;
        this.categories.clear();
        this.categories.addAll(categories);
    }

    public static class CategoryManageViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView countView;
        public ImageView iconView;
        public ImageView toggleView;
        public CategoryManageViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(butterknife.R.id.text);
            iconView = itemView.findViewById(R.id.lr);
            countView = itemView.findViewById(R.id.q1);
            toggleView = itemView.findViewById(R.id.i4);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryManageViewHolder(LayoutInflater.from(context).inflate(R.layout.cc,
                viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates CategoryManageViewHolder.
        CategoryManageViewHolder viewHolder = (CategoryManageViewHolder) holder;

        TaskCategory category = categories.get(position);

        viewHolder.titleView.setText(category.getCategoryName());
        String countText = "0";
        if (category.getTaskBeanList() != null) {
            countText = String.valueOf(category.getTaskBeanList().size());
        }
        viewHolder.countView.setText(countText);
        // INVISIBLE rather than GONE keeps the marker's space, so the row keeps the same width
        // whether a category is hidden or not.
        viewHolder.toggleView.setVisibility(category.isHide() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when this row was last bound.
                    listener.onCategoryMenuClick(position, category, viewHolder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping equals a move only for neighbouring positions. From 2 to 3 both give the same
        // order, but 0 to 2 on [A,B,C] gives [C,B,A], not [B,C,A].
        Collections.swap(categories, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void refreshCategory(TaskCategory category) {
        // indexOf matches by equals and gives -1 when the category is absent, which the check
        // below skips.
        int index = categories.indexOf(category);
        if (index >= 0 && index < getItemCount()) {
            // No payload is passed, so the base class's payload overload performs a full rebind.
            notifyItemChanged(index);
        }
    }
    public OnCategoryActionListener listener;
    public interface OnCategoryActionListener {
        void onCategoryMenuClick(int position, TaskCategory item, View view);
    }

    public void setListener(OnCategoryActionListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<TaskCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        // Full refresh, since the whole list may differ.
        notifyDataSetChanged();
    }
}
