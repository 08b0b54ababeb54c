/*
 * Shows an editable checklist of SubTask entries from a list held by reference, so edits in the
 * rows write straight into the caller's objects. Each bind attaches a fresh TextWatcher for that
 * row's position and stores it in the EditText tag, so the next bind can detach it. The Done key
 * appends an empty subtask. Binding the last row either focuses its field or, when editable is
 * set, asks OnSubTaskListener to add one. Deletes and check taps are reported through the two
 * listener interfaces; a check tap only reports and leaves the SubTask state to the listener.
 */
package adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralix.bean.SubTask;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName : SubTaskAdapter
 * Description : Editable subtask checklist; rebinds text watchers on reuse and moves focus to the last row.
 */
public class SubTaskAdapter extends BaseListAdapter<SubTaskAdapter.SubTaskViewHolder> {
    public Activity activity;
    /**
     * This is the caller's list itself, not a copy; adds and removes here change it for the caller
     * too.
     */
    public List<SubTask> subTasks;
    public boolean editable;
    /**
     * One-shot flag: the next bind of the last row skips the focus request and clears the flag.
     */
    public boolean focusSuppressed = false;

    public SubTaskAdapter(Activity activity, List<SubTask> subTasks, boolean focusSuppressed) {
        this.activity = activity;
        this.subTasks = subTasks;
        this.focusSuppressed = focusSuppressed;
    }

    public static class SubTaskViewHolder extends BaseViewHolder {
        public ImageView checkView;
        public ImageView deleteView;
        public EditText editText;

        public SubTaskViewHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.r2);
            deleteView = itemView.findViewById(R.id.r3);
            checkView = itemView.findViewById(R.id.r1);
        }
    }

    /**
     * Done appends an empty subtask at the end and inserts only that row. Binding it as the new
     * last row moves focus there when editable and focusSuppressed are both false.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                subTasks.add(new SubTask(""));
                notifyItemInserted(subTasks.size() - 1);
                return true;
            }
            return false;
        }
    };

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SubTaskViewHolder(LayoutInflater.from(activity).inflate(R.layout.ek, viewGroup,
                false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        if (viewHolder instanceof SubTaskViewHolder) {
            SubTaskViewHolder holder = (SubTaskViewHolder) viewHolder;
            SubTask subTask = subTasks.get(position);
            // The watcher captures this bind's position, so it must be swapped on each bind or
            // edits land in the wrong subtask.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Guards against a position that no longer exists after a delete shrank the
                    // list.
                    if (position < 0 || position >= subTasks.size()) {
                        return;
                    }
                    SubTask task = subTasks.get(position);
                    task.setSubTaskText(s.toString());
                    subTasks.set(position, task);
                }
            };
            // Removing the old watcher before setText matters: otherwise the previous row's
            // watcher would write this subtask's text into its old position.
            if (holder.editText.getTag() != null) {
                Object object = holder.editText.getTag();
                if (object instanceof TextWatcher) {
                    holder.editText.removeTextChangedListener((TextWatcher) object);
                    holder.editText.addTextChangedListener(watcher);
                    holder.editText.setTag(watcher);
                    // The new watcher is attached first, so setText fires it once and writes the
                    // same text back into the subtask.
                    holder.editText.setText(subTask.getSubTaskText());
                }
            } else {
                holder.editText.addTextChangedListener(watcher);
                holder.editText.setTag(watcher);
                holder.editText.setText(subTask.getSubTaskText());

            }

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(task) removes the first entry equal to it. The full refresh then
                    // rebinds every row so the captured positions match again.
                    if (position >= 0 && position < subTasks.size()) {
                        SubTask task = subTasks.get(position);
                        subTasks.remove(task);
                        notifyDataSetChanged();
                        if (subTasks.size() == 0) {
                            listener.onEmpty();
                        }
                    }
                }
            });


            holder.editText.setOnEditorActionListener(editorActionListener);

            // Both branches set color and the strike-through flag because holders are reused
            // between finished and open subtasks.
            if (subTask.isSubTaskFinish()) {
                holder.checkView.setSelected(true);
                holder.editText.setTextColor(activity.getResources().getColor(R.color.ad));
                holder.editText.setPaintFlags(holder.editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.checkView.setSelected(false);
                holder.editText.setTextColor(activity.getResources().getColor(R.color.c5));
                holder.editText.setPaintFlags(holder.editText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            }

            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkListener != null && position >= 0 && position < subTasks.size()) {
                        SubTask task = subTasks.get(position);
                        // Reports the opposite of the current state; the adapter leaves
                        // isSubTaskFinish unchanged.
                        checkListener.onSubTaskCheckChanged(position, !task.isSubTaskFinish());
                    }
                }
            });

            // Example: an adapter built with focusSuppressed true binds its last row without
            // focusing and clears the flag. A row added later by Done then gets focus.
            if (!editable && position == subTasks.size() - 1) {
                if (focusSuppressed) {
                    focusSuppressed = false;
                } else {
                    holder.editText.setFocusable(true);
                    holder.editText.setFocusableInTouchMode(true);
                    holder.editText.requestFocus();
                }
            }

            // Here every bound field loses focus, and binding the last row calls onAddRequested,
            // which happens again on each rebind of that row.
            if (editable) {
                holder.editText.clearFocus();
                if (position == subTasks.size() - 1) {
                    if (listener != null) {
                        listener.onAddRequested();
                    }
                }
            }
        }
    }

    public List<SubTask> getSubTasksCopy() {
        // Returns a new list, so changes to it leave the adapter untouched; the SubTask objects
        // are shared.
        return new ArrayList<>(subTasks);
    }

    public void setFocusSuppressed(boolean suppressed) {
        this.focusSuppressed = suppressed;
    }

    public void replaceSubTasks(List<SubTask> subTasks) {
        // Keeps the given list by reference, like the constructor.
        this.subTasks = subTasks;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        // No refresh here; the new mode applies from the next bind.
        this.editable = editable;
    }

    public int getItemCount() {
        return subTasks.size();
    }

    public OnSubTaskListener listener;
    public OnSubTaskCheckListener checkListener;

    public void setListener(OnSubTaskListener listener) {
        this.listener = listener;
    }

    public interface OnSubTaskListener {
        void onEmpty();

        void onAddRequested();
    }

    public interface OnSubTaskCheckListener {
        void onSubTaskCheckChanged(int position, boolean checked);
    }

    public void setCheckListener(OnSubTaskCheckListener listener) {
        this.checkListener = listener;
    }
}
