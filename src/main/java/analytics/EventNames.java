/*
 * Supplies the fixed list of event names for which AnalyticsTracker.logEvent sends an extra
 * newuser_ copy while the user is new. The list is created on the first getEvents call and filled
 * inside a lock on the class, with a second null check so that only the first caller through the
 * lock builds it.
 */
package analytics;

import java.util.ArrayList;

/**
 * 核心功能：存储需要为新用户额外记录的事件名称列表。
 * 主要特性：
 * 采用单例模式（懒加载+锁）。
 * 包含首页、任务创建等关键事件。
 */
public class EventNames {
    public static ArrayList<String> events;

    /**
     * Matching uses contains, an exact case-sensitive string comparison, so an event that is not
     * listed here is logged only once even for new users.
     */
    public static ArrayList<String> getEvents() {
        if (events == null) {
            synchronized (EventNames.class) {
                if (events == null) {
                    // Adding a name here is all it takes to make that event also report a newuser_
                    // copy for new users.
                    events = new ArrayList<>();
                    events.add("home_show_total");
                    events.add("home_all_show");
                    events.add("home_taskcreate_click_total");
                    events.add("taskcreate_show_total");
                    events.add("taskcreate_input_total");
                    events.add("taskcreate_done_total");
                    events.add("home_task_finish_total");
                    events.add("home_menu_click");
                    events.add("home_calendar_click");
                    events.add("home_mine_click");
                    events.add("home_task_click_total");
                    events.add("home_task_finish_total_click");
                    events.add("home_task_finish_total_dragright");
                    events.add("home_task_star_click_total");
                    events.add("home_task_dragleft");
                    events.add("home_task_dragleft_reschedule_click");
                    events.add("home_task_dragleft_delete");
                    events.add("home_category_click_total");
                    events.add("home_category_mag_click");
                    events.add("taskcreate_done_total_enter");
                    events.add("taskcreate_done_total_doneicon");
                    events.add("taskcreate_category_click");
                    events.add("taskcreate_duedate_click");
                    events.add("taskcreate_subtask_click");
                    events.add("home_show_task_have");
                    events.add("home_taskcreate_click_plus");
                    events.add("home_taskcreate_click_guide");
                }
            }
        }
        return events;
    }

}
