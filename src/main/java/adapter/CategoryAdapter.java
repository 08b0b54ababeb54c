/*
 * Renders each LayoutItem as a row with an icon and label tinted by the item's color, a tinted
 * background image, a rank image on the first three rows, and a strip of category tags. The
 * constructor fills the adapter's own list, onCreateViewHolder inflates a row that CategoryHolder
 * searches once for its child views, and onBindViewHolder fills those views by position. Every row
 * shows the same tags, taken from SyncHelper's visible categories at bind time; only their tint
 * colors come from the row's item.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.LayoutItem;
import app.calendar.SyncHelper;

import com.welralix.bean.TaskCategory;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    /**
     * Filled by the constructor with the caller's entries, so adding to or removing from the
     * caller's list later does not change what getItemCount reports.
     */
    public List<LayoutItem> categories = new ArrayList<>();
    public Context context;

    public CategoryAdapter(Context context, List<LayoutItem> categories) {
        this.context = context;
        this.categories.clear();
        this.categories.addAll(categories);
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.f_, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        LayoutItem item = categories.get(position);
        // The level, width and height fields are read as color ints: level tints the icon, label
        // and background, width tints the first tag and height tints each later tag.
        int color = item.getLevel();
        int light = item.getWidth();
        int lighter = item.getHeight();

        Drawable d = ContextCompat.getDrawable(context, R.drawable.dx);
        d = BaseActivity.tintDrawable(d, color);
        holder.iconView.setImageDrawable(d);

        holder.labelText.setTextColor(color);

        Drawable d1 = ContextCompat.getDrawable(context, R.drawable.fq);
        d1 = BaseActivity.tintDrawable(d1, color);
        holder.tintView.setBackground(d1);


        // Only rows 0, 1 and 2 show a rank image; other positions clear it.
        if (position == 0){
            holder.rankIcon.setImageResource(R.drawable.jn);

        }else if (position == 1){
            holder.rankIcon.setImageResource(R.drawable.jo);

        }else if (position == 2){
            holder.rankIcon.setImageResource(R.drawable.jp);
        }else {
            holder.rankIcon.setImageDrawable(null);
        }

        // Tags are rebuilt on every bind. The container is emptied first because a recycled holder
        // still holds the tags of the row it showed before, and without removeAllViews they would
        // pile up.
        List<TaskCategory> visibleCategories = SyncHelper.getInstance().getVisibleCategories();
        holder.tagContainer.removeAllViews();
        for (int i = 0; i < visibleCategories.size(); i++){
            TaskCategory taskCategory = visibleCategories.get(i);
            // Inflated with no parent, so the tag view gets its layout params when addView
            // attaches it to the container.
            View view = LayoutInflater.from(context).inflate(R.layout.am, null, false);
            TextView tag = view.findViewById(R.id.d6);
            tag.setText(taskCategory.getCategoryName());
            tag.setBackgroundResource(R.drawable.fo);
            // Example: with three visible categories the first tag is tinted with light and the
            // second and third with lighter; with none, the row shows no tags.
            tag.getBackground().setTint(i == 0 ? light : lighter);

            holder.tagContainer.addView(view);
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled holder needs no
     * further view searches.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public ImageView tintView;
        public ImageView iconView;
        public TextView labelText;
        public ImageView rankIcon;
        public LinearLayout tagContainer;

        public CategoryHolder(View view) {
            super(view);
            tagContainer = view.findViewById(R.id.d2);
            rankIcon = view.findViewById(R.id.gm);
            iconView = view.findViewById(R.id.t3);
            labelText = view.findViewById(R.id.t5);
            tintView = view.findViewById(R.id.ka);
        }
    }
}
