package app.data;

/**
 * One option row of the due date dialog: its icon, its title, and what was picked (a label or a
 * time), with the checked and selected flags that choose how the time is written.
 */
public class TaskState {
    public int index;
    public int total;
    public String label;
    public long timestamp;
    public boolean checked;
    public boolean selected;

    /**
     * index is the icon drawable and total the title string.
     */
    public TaskState(int index, int total) {
        this.index = index;
        this.total = total;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
