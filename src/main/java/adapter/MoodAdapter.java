/*
 * Shows one color swatch per LayoutItem and marks a single selected position with a tinted icon
 * and an indicator view. Selection is a plain int owned by the caller: a tap does not change it,
 * it only reports the tapped position to MoodClickListener. To move the mark, the caller calls
 * setSelectedPosition and then refreshes the adapter. Rows come from the items list, and
 * onCreateViewHolder always builds a MoodHolder.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.attachment.LayoutItem;

import com.welralix.entry.MoodEntry;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class MoodAdapter extends BaseListAdapter<MoodEntry> {
    public List<LayoutItem> items = new ArrayList<>();
    public MoodClickListener listener;
    public Context context;
    /**
     * Starts at 0, so the first swatch is marked until a caller sets it. A value outside 0..size-1
     * marks no row.
     */
    public int selectedPosition;

    public MoodAdapter(Context context, List<LayoutItem> items) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        if (holder instanceof MoodHolder) {
            MoodHolder viewHolder = (MoodHolder) holder;
            // The item's width field is read as the color int for both the swatch background and
            // the selected icon.
            int color = items.get(position).getWidth();

            Drawable background = ContextCompat.getDrawable(context, R.drawable.fp);
            Drawable rootDrawable = BaseActivity.tintDrawable(background, color);
            viewHolder.colorView.setBackground(rootDrawable);

            // Hidden first because holders are recycled, and a holder that last showed the
            // selected row would otherwise keep its icon on an unselected one.
            viewHolder.icon.setVisibility(View.INVISIBLE);
            if (selectedPosition == position) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                Drawable d2 = ContextCompat.getDrawable(context, R.drawable.fr);
                Drawable newDrawable = BaseActivity.tintDrawable(d2, color);
                viewHolder.icon.setBackground(newDrawable);
            }
            // The indicator copies the icon's visibility, so both appear only on the selected row
            // and both stay INVISIBLE, keeping their space, everywhere else.
            viewHolder.indicatorView.setVisibility(viewHolder.icon.getVisibility());

            // The listener receives the position captured when this row was bound; with no
            // listener set, taps do nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoodClick(position);
                    }
                }
            });
        }
    }

    /**
     * Only stores the value and does not redraw, so the caller must notify the adapter for the
     * marks to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MoodHolder(LayoutInflater.from(context).inflate(R.layout.f9, viewGroup, false));
    }

    public void setListener(MoodClickListener listener) {
        this.listener = listener;
    }

    /**
     * Views are found once per inflated row; MoodHolder is an inner class, so each holder keeps a
     * reference to its adapter.
     */
    public class MoodHolder extends BaseViewHolder {
        public ImageView icon;
        public View colorView;
        public View indicatorView;

        public MoodHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.tt);
            colorView = view.findViewById(R.id.tq);
            indicatorView = view.findViewById(R.id.tu);
        }
    }

    public interface MoodClickListener {
        void onMoodClick(int position);
    }
}
