/*
 * Pairs a TaskBean with the color int that TaskAdapter uses to tint the row's time container; the
 * no-argument constructor leaves color at 0 and the task null.
 */
package app.calendar;

import com.welralix.bean.TaskBean;

public class CalendarTaskBean {

    public int color;
    public TaskBean taskBean;

    public CalendarTaskBean() {
    }

    public CalendarTaskBean(int color,TaskBean taskBean) {
        this.color = color;
        this.taskBean = taskBean;
    }

    public int getColor() {
        return color;
    }

    public TaskBean getTaskBean() {
        return taskBean;
    }

    @Override
    public String toString() {
        return "CalendarTaskBean{" +
                "color=" + color +
                ", taskBean=" + taskBean +
                '}';
    }
}
