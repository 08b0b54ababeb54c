/*
 * Binds TaskState rows into a BaseQuickAdapter layout: an icon resource from getIndex, a title
 * string resource from getTotal, and a subtitle. The subtitle prefers a non-blank label, then a
 * formatted timestamp, then one of two fixed strings. With setDimmed on, rows whose title resource
 * is R.string.el are faded.
 */
package adapter;

import app.data.TaskState;
import app.util2.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import fish.schedule.todo.reminder.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ReminderAdapter extends BaseQuickAdapter<TaskState, BaseViewHolder> {
    /**
     * Both formats take the timestamp as epoch milliseconds in the device's default locale;
     * isChecked picks the full date-time format over time of day.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    public boolean dimmed;

    public ReminderAdapter() {
        super(R.layout.ce);
    }

    /**
     * Only stores the flag; rows keep their alpha until they are bound again.
     */
    public void setDimmed(boolean b) {
        dimmed = b;
    }

    @Override
    public void convert(BaseViewHolder holder, TaskState item) {
        holder.addOnClickListener(R.id.k1);
        holder.setImageResource(R.id.jw, item.getIndex());
        holder.setText(R.id.jz, item.getTotal());

        if (!StringUtils.isBlank(item.getLabel())) {
            holder.setText(R.id.k3, item.getLabel());

        } else if (item.getTimestamp() > 0) {

            if (item.isChecked()) {
                holder.setText(R.id.k3, dateTimeFormat.format(item.getTimestamp()));

            } else {
                holder.setText(R.id.k3, timeFormat.format(item.getTimestamp()));
            }
        } else {

            // Reached when the label is blank and the timestamp is zero or negative; isSelected
            // picks between the two fixed strings.
            holder.setText(R.id.k3, item.isSelected() ? R.string.ej : R.string.ei);
        }

        // Alpha is reset to 1 in the else branch because a recycled row view keeps the 0.3 alpha
        // from an earlier bind.
        if (item.getTotal() == R.string.el && dimmed) {
            holder.itemView.setAlpha(0.3f);
        } else {
            holder.itemView.setAlpha(1f);
        }
    }
}
