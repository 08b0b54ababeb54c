/*
 * Shows Attachment items as radio buttons with an optional path line and keeps at most one item
 * selected. Each button's tag holds its adapter position, and selectedButton remembers the button
 * checked last. When a different button becomes checked, the listener unchecks the remembered one,
 * marks only the new position as selected in the models, and reports that position through
 * selectionCallback. Binding detaches the listener before setting the checked state, so redrawing
 * rows never counts as a user choice.
 */
package app.util2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.Attachment;
import app.util.PositionedCallback;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class CheckableItemAdapter extends RecyclerView.Adapter<CheckableItemAdapter.ItemViewHolder> {

    /**
     * setItems copies references into this list, so later edits to the caller's list don't show
     * here, but setSelected still changes the caller's Attachment objects.
     */
    public List<Attachment> items = new ArrayList<>();
    /**
     * Rows are recycled, so the position this button shows is read from its tag each time rather
     * than stored.
     */
    public CompoundButton selectedButton = null;
    public PositionedCallback<Attachment> selectionCallback;

    public CheckableItemAdapter(List<Attachment> items) {
        setItems(items);
    }

    public void setItems(List<Attachment> items) {
        this.items.clear();
        this.items.addAll(items);
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf, parent, false);
        return new ItemViewHolder(view);
    }

    public void setSelectionCallback(PositionedCallback<Attachment> selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    /**
     * Only drops the remembered button and rebinds every row. The items' selected flags are kept,
     * so binding picks up the first selected row again.
     */
    public void clearSelection() {
        selectedButton = null;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null) {
            // Detaching the listener stops later state changes on the pooled button from editing
            // items.
            holder.radioButton.setOnCheckedChangeListener(null);
        }

    }

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // onBindViewHolder set the tag to the bound position, so it indexes straight into
            // items.
            int currentPosition = (int) buttonView.getTag();
            int prevIndex = -1;

            if (selectedButton == null) {
                selectedButton = buttonView;
            } else {

                prevIndex = (int)selectedButton.getTag();
                // Unchecking the previous button fires this listener again for that button.
                // Because selectedButton still equals it there, only its own item is marked
                // unselected and no callback runs.
                if (prevIndex != currentPosition) {
                    selectedButton.setChecked(false);
                    selectedButton = buttonView;
                }
            }

            if (prevIndex >= 0 && prevIndex < items.size()) {
                items.get(prevIndex).setSelected(selectedButton.isChecked());
            }

            if (currentPosition >=0 && currentPosition < items.size()) {
                items.get(currentPosition).setSelected(buttonView.isChecked());
            }
            // Once a button is checked, this pass leaves exactly one item selected. For example,
            // checking row 2 of 4 sets rows 0, 1 and 3 to false and row 2 to true, then reports
            // position 2 with null data.
            if (buttonView.isChecked()) {
                for (int i = 0; i < items.size(); i++) {
                    if (i == currentPosition) {
                        items.get(i).setSelected(true);
                    } else {
                        items.get(i).setSelected(false);
                    }
                }

                selectionCallback.onResult(null, currentPosition);
            }
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Attachment model = items.get(position);
        holder.radioButton.setOnCheckedChangeListener(null);
        // The first selected model bound while nothing is remembered becomes the remembered
        // button, so a preselected item is unchecked when the user picks another.
        if (selectedButton == null) {
            if (model.isSelected()) {
                selectedButton = holder.radioButton;
            }
        }
        holder.radioButton.setText(model.getName());
        holder.radioButton.setTag(position);
        holder.radioButton.setChecked(model.isSelected());
        holder.radioButton.setOnCheckedChangeListener(checkedChangeListener);

        String path = model.getPath();
        // A blank path hides the second line with GONE, so it takes no space.
        if (!StringUtils.isBlank(path)) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(path);
        } else {
            holder.textView.setVisibility(View.GONE);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;
        public TextView textView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.k0);
            textView = itemView.findViewById(R.id.ju);
        }
    }
}
