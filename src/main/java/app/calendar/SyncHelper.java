/*
 * Keeps one shared in-memory copy of the to-do tasks and their categories, loaded from the LitePal
 * database, and turns them into the rows a list screen shows. requestLoad runs loadDataFromDb on a
 * background pool and then calls the waiting SyncListeners on the main thread. The add, update and
 * delete methods save to the database first and only then change the cached lists, post a
 * TaggedValue on EventBus and refresh widgets. buildRepeatedItems and buildRepeatSectionItems
 * expand each repeating task into finished copies plus a live row, and buildSectionItems sorts
 * those rows into groups with header strings between them. Repeating tasks keep their completions
 * in finishTimeList as "showTime,finishTime#" records, and this format is parsed in several places
 * below.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.util.Action;
import app.util.SyncListener;
import app.util2.AppDirs;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DebugLog;
import app.util2.DialogUtil;
import app.util2.StringUtils;
import app.util2.ThreadPools;
import app.data.TaggedValue;
import app.widget.WidgetUtils;
import analytics.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;

import com.welralix.MainApplication;
import com.welralix.bean.ReminderTaskBean;
import com.welralix.bean.RepeatCondition;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;

/**
 * All callers share the one object returned by getInstance, so the fields below are shared state
 * across screens and threads.
 */
public class SyncHelper {

    /**
     * Highest task index known. loadDataFromDb sets it and addTask gives each new task maxIndex +
     * 1. deleteTask lowers it only when the deleted task holds that exact index.
     */
    public int maxIndex = 0;
    /**
     * Highest category index known. addCategory uses maxCategoryIndex + 1 for both the index and
     * the categorySortOrder of a new category.
     */
    public int maxCategoryIndex = 0;
    /**
     * After a load this holds only tasks whose status is STATUS_NORMAL. addTask and saveNewTask
     * append to it and deleteTask removes from it.
     */
    public List<TaskBean> taskBeans = Collections.synchronizedList(new ArrayList<TaskBean>());
    public List<TaskCategory> categories = Collections.synchronizedList(new ArrayList<TaskCategory>());
    /**
     * Replaced as a whole by replaceFinishedTasks, newest finish time first. getActiveVisibleTasks
     * and buildSectionItems both overwrite it, so it reflects whichever of them ran last.
     */
    public List<TaskBean> finishedTasks = Collections.synchronizedList(new ArrayList<TaskBean>());
    /**
     * Set to true only at the end of loadDataFromDb, after both lists are filled. From then on
     * requestLoad calls its listener at once.
     */
    public boolean loaded = false;
    /**
     * True from the moment requestLoad starts a background load until the main-thread callback has
     * notified the listeners. While it is true, later requests only queue their listener.
     */
    public boolean syncing = false;
    public static SyncHelper instance;

    /**
     * Callbacks waiting for the current load. Because this is a set, a listener added twice is
     * notified once. It is emptied after each notification round.
     */
    public Set<SyncListener> listeners = Collections.synchronizedSet(new HashSet<SyncListener>());
    /**
     * Bound to the main looper, so onSync always runs on the UI thread, whichever thread ran the
     * load.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single instance. The second null check inside the class lock stops two
     * threads that both passed the first check from each creating one.
     */
    public static SyncHelper getInstance() {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) instance = new SyncHelper();
            }
        }
        return instance;
    }

    /**
     * Returns the live cached list, not a copy, so changes made by a caller change the cache
     * itself.
     */
    public List<TaskBean> getTaskBeans() {
        return taskBeans;
    }

    public List<TaskCategory> getCategories() {
        return categories;
    }

    /**
     * Sorts the shared categories list in place by categorySortOrder and then copies the
     * categories that are not hidden. For example, sort orders 3, 1, 2 with the 1 hidden give the
     * categories ordered 2 then 3.
     */
    public List<TaskCategory> getVisibleCategories() {
        List<TaskCategory> result = categories;
        sortCategories(result);
        List<TaskCategory> res = new ArrayList<>();
        for (TaskCategory category : result) {
            if (!category.isHide()) {
                res.add(category);
            }
        }
        return res;
    }

    /**
     * Passes isNew = true, so unlike the default categories seeded at first load, a successful
     * insert posts TaggedValue 1005.
     */
    public boolean insertCategory(TaskCategory cate) {
        return addCategory(cate, true);
    }

    public int countTasks() {
        return taskBeans.size();
    }

    /**
     * Counts only tasks in the cache, which holds STATUS_NORMAL tasks, so soft-deleted tasks are
     * never counted.
     */
    public int countFinished() {
        int cnt = 0;
        for (TaskBean taskBean : taskBeans) {
            if (taskBean.isFinish()) cnt++;
        }
        return cnt;
    }

    /**
     * 获取今天还需要提醒的任务，按提醒时间排序
     */
    public ArrayList<ReminderTaskBean> getReminderTask() {
        // Iterates over a snapshot copy, so a change to the cache during the loop does not affect
        // this pass.
        List<TaskBean> tasks = new ArrayList<>(getTaskBeans());
        ArrayList<ReminderTaskBean> result = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        int curYear = now.get(Calendar.YEAR);
        int curMonth = now.get(Calendar.MONTH);
        int curDay = now.get(Calendar.DAY_OF_MONTH);
        int curHour = now.get(Calendar.HOUR_OF_DAY);
        int curMinute = now.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 to 6. The weekly
        // check applies the same minus one to the reminder, so the offset cancels out.
        int curWeekNum = now.get(Calendar.DAY_OF_WEEK) - 1;
        DebugLog.logTagged("Reminder", "getReminderTask",
                "curYear = " + curYear + "curMonth = " + curMonth + "curDay = " + curDay + "curHour = " + curHour
                + "curMinute = " + curMinute + "curWeekNum = " + curWeekNum);
        Calendar current = Calendar.getInstance();
        // Rebuilds now with seconds set to zero. The matching reminder also gets zero seconds at
        // the set call further down, so both sides are compared at minute precision.
        current.set(curYear, curMonth, curDay, curHour, curMinute, 0);
        long curTimeMillis = current.getTimeInMillis();
        for (TaskBean taskBean : tasks) {
            DebugLog.logTagged("Reminder", "getReminderTask",
                    "taskBean.isFinish() = " + taskBean.isFinish() + "taskBean.getReminderTime() = "
                    + taskBean.getReminderTime() + "taskBean.isOnlyDay() = " + taskBean.isOnlyDay());
            // Only unfinished tasks with a reminder time qualify (-1 means none is set). Tasks
            // flagged isOnlyDay are left out.
            if (!taskBean.isFinish() && taskBean.getReminderTime() != -1 && !taskBean.isOnlyDay()) {
                RepeatCondition repeatCondition = taskBean.getRepeatCondition();
                DebugLog.logTagged("Reminder", "getReminderTask", "repeatCondition = " + repeatCondition);
                // A task with no RepeatCondition is handled as repeat type 0.
                int repeatType = repeatCondition != null ? repeatCondition.getRepeatType() : 0;
                Calendar reminder = Calendar.getInstance();
                reminder.setTime(new Date(taskBean.getReminderTime()));
                boolean matches;
                // Type 1 matches every day, 2 on the same weekday, 3 on the same day of month
                // and 4 on the same month and day. Any other type never matches.
                if (repeatType == RepeatCondition.TYPE_NONE) {
                    int year = reminder.get(Calendar.YEAR);
                    int month = reminder.get(Calendar.MONTH);
                    int day = reminder.get(Calendar.DAY_OF_MONTH);
                    DebugLog.logTagged("Reminder", "getReminderTask", "year = " + year + "month = " + month + "day = " + day);
                    // A non-repeating reminder counts only when its calendar date is today's date.
                    matches = year == curYear && month == curMonth && day == curDay;
                } else if (repeatType == RepeatCondition.TYPE_DAILY) {
                    matches = true;
                } else if (repeatType == RepeatCondition.TYPE_WEEKLY) {
                    matches = reminder.get(Calendar.DAY_OF_WEEK) - 1 == curWeekNum;
                } else if (repeatType == RepeatCondition.TYPE_MONTHLY) {
                    matches = reminder.get(Calendar.DAY_OF_MONTH) == curDay;
                } else if (repeatType == RepeatCondition.TYPE_YEARLY) {
                    matches = reminder.get(Calendar.MONTH) == curMonth && reminder.get(Calendar.DAY_OF_MONTH) == curDay;
                } else {
                    matches = false;
                }
                if (matches) {
                    // Moves the reminder's hour and minute onto today's date. For example, a
                    // weekly reminder first set for 09:30 on an earlier Monday becomes today at
                    // 09:30 when today is also a Monday.
                    reminder.set(curYear, curMonth, curDay, reminder.get(Calendar.HOUR_OF_DAY), reminder.get(Calendar.MINUTE), 0);
                    if (repeatCondition != null) {
                        DebugLog.logTagged("Reminder", "getReminderTask",
                                "curTimeMillis = " + curTimeMillis + " getTimeInMillis " + reminder.getTimeInMillis());
                    }
                    // Keeps only reminders still ahead of now. With now at 14:00, a 14:30 reminder
                    // is kept and a 13:45 one is dropped.
                    if (curTimeMillis < reminder.getTimeInMillis()) {
                        result.add(new ReminderTaskBean(taskBean.getId(), taskBean.getTitle(),
                                reminder.getTimeInMillis(), taskBean.getTriggerTime()));
                    }
                }
            }
        }
        // Orders the reminders by reminder time, earliest first, with null entries placed before
        // all others.
        Collections.sort(result, new Comparator<ReminderTaskBean>() {
            @Override
            public int compare(ReminderTaskBean o1, ReminderTaskBean o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                return o1.getReminderTime() > o2.getReminderTime() ? 1 : -1;
            }
        });
        return result;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Called on a background thread by requestLoad. It rebuilds both caches from the database and
     * then announces the reload.
     */
    public final void loadDataFromDb() {
        // Runs only while the first-init preference is set. It seeds four default categories from
        // string resources and clears the flag, so later loads skip this step.
        if (AppPrefs.isLitepalFirstInit()) {
            String runNow = MainApplication.getInstance().getString(R.string.bu);
            String runTomorrow = MainApplication.getInstance().getString(R.string.bx);
            String work = MainApplication.getInstance().getString(R.string.bv);
            String shopping = MainApplication.getInstance().getString(R.string.bw);
            TaskCategory taskCategory = new TaskCategory(runNow);
            TaskCategory taskCategory1 = new TaskCategory(runTomorrow);
            TaskCategory taskCategory2 = new TaskCategory(work);
            TaskCategory taskCategory3 = new TaskCategory(shopping);
            // isNew = false, so no 1005 event is posted. Starting from maxCategoryIndex 0, the
            // four categories get indexes 1, 2, 3 and 4.
            addCategory(taskCategory, false);
            addCategory(taskCategory1, false);
            addCategory(taskCategory2, false);
            addCategory(taskCategory3, false);
            AppPrefs.setLitepalFirstInit(false);
        }
        // Loads all tasks in ascending index order, with eager loading so each task's category
        // association is filled. Because of that order, the last element gives the first guess for
        // max.
        List<TaskBean> taskBeanList = LitePal.order("'index'").find(TaskBean.class, true);
        int max = 0;
        if (taskBeanList.size() > 0) {
            max = taskBeanList.get(taskBeanList.size() - 1).getIndex();
        }
        // These maps are keyed by database id, so every id ends up as exactly one shared object.
        Map<Long, TaskCategory> taskCategories = new HashMap<>();
        Map<Long, TaskBean> taskBeans = new HashMap<>();
        // Categories are loaded without eager loading. Their task lists are built by the loop
        // below instead.
        List<TaskCategory> categoryList = LitePal.order("'index'").find(TaskCategory.class, false);
        for (TaskCategory c : categoryList) {
            taskCategories.put(c.getId(), c);
        }
        // Points each task at the single category object for its id and appends the task to that
        // category's list. A category that the task query reached but the category query did not
        // is taken from the task. Tasks of any status are appended here, including soft-deleted
        // ones.
        for (TaskBean taskBean : taskBeanList) {
            if (taskBean != null) {
                TaskCategory category = taskBean.getCategory();
                if (category != null) {
                    long id = category.getId();
                    if (!taskCategories.containsKey(id)) {
                        taskCategories.put(id, category);
                    } else {
                        category = taskCategories.get(id);
                    }
                    taskBean.setCategory(category);
                    if (category != null) {
                        if (category.getTaskBeanList() == null) {
                            category.setTaskBeanList(new ArrayList<TaskBean>());
                        }
                        category.getTaskBeanList().add(taskBean);
                    }
                }
                // Only normal-status tasks enter the cache. Soft-deleted rows stay in the database
                // with STATUS_DELETE, and they still count toward max below.
                if (taskBean.getStatus() == TaskBean.STATUS_NORMAL) {
                    taskBeans.put(taskBean.getId(), taskBean);
                }
                max = Math.max(max, taskBean.getIndex());
            }
        }
        // Clears and refills the existing list object instead of replacing it, so lists handed out
        // earlier by getTaskBeans stay current. The new order follows the HashMap's iteration, not
        // the index order of the query.
        this.taskBeans.clear();
        this.taskBeans.addAll(taskBeans.values());
        maxIndex = max;
        List<TaskCategory> sortedCategories = new ArrayList<>(taskCategories.values());
        // This one-element array shadows the maxIndex field so the anonymous comparator can write
        // to it. After sorting, the loop below raises it to the largest category index. With no
        // categories it stays 0.
        int[] maxIndex = new int[] { 0 };
        Collections.sort(sortedCategories, new Comparator<TaskCategory>() {
            @Override
            public int compare(TaskCategory o1, TaskCategory o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                int diff = o1.getIndex() - o2.getIndex();
                if (diff >= 0) {
                    maxIndex[0] = o1.getIndex();
                } else {
                    maxIndex[0] = o2.getIndex();
                }
                return diff;
            }
        });
        for (TaskCategory c : sortedCategories) {
            if (c != null) maxIndex[0] = Math.max(maxIndex[0], c.getIndex());
        }
        // Same refill pattern as for the tasks. The category order here is the ascending index
        // order from the sort above.
        this.categories.clear();
        this.categories.addAll(sortedCategories);
        this.maxCategoryIndex = maxIndex[0];
        // Set only after both lists are complete, because requestLoad hands the data to listeners
        // as soon as this is true.
        loaded = true;
        DebugLog.logTagged("SyncHelper", "loadDataFromDb", "mTaskBeanList =");
        // Posts TaggedValue 1010 once the reload is done.
        EventBus.getDefault().post(new TaggedValue(1010));
        //更新小部件
        WidgetUtils.notifyWidgetsUpdated();
    }

    /**
     * Loads the data at most once and calls each waiting listener on the main thread. It has three
     * cases: data already loaded, a load already running, or no load started yet.
     */
    public void requestLoad(final SyncListener listener) {
        // When the data is already loaded, the listener runs right away on the caller's thread,
        // not through mainHandler.
        if (loaded) {
            if (listener != null) {
                listener.onSync();
            }
            return;
        }
        if (listener != null) {
            listeners.add(listener);
        }
        // A load is already running. The listener was added above and will be called when that
        // load finishes.
        if (syncing) {
            return;
        }
        syncing = true;
        // Starts the single background load. The listeners are notified through mainHandler only
        // after loadDataFromDb has returned.
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                loadDataFromDb();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SyncListener l : listeners) {
                            l.onSync();
                        }
                        // syncing is reset and the set emptied on the main thread, after every
                        // queued listener has been called.
                        syncing = false;
                        listeners.clear();
                    }
                });
            }
        });
    }

    /**
     * Maps each entry of the category's task list to the cached task with the same id. An entry
     * with no cached match, such as a soft-deleted task, becomes null in the result. A category
     * with a null task list throws a NullPointerException here.
     */
    public List<TaskBean> getCategoryTasks(TaskCategory category) {
        List<TaskBean> list = category.getTaskBeanList();
        List<TaskBean> result = new ArrayList<>();
        for (TaskBean con : list) {
            if (con != null)
                result.add(findTaskById(con.getId()));
        }
        return result;
    }

    public List<TaskBean> getFinishedTasks() {
        return finishedTasks;
    }

    /**
     * Sorts the list the caller passed in, so the caller's list is reordered as well, and then
     * copies it into finishedTasks.
     */
    public final void replaceFinishedTasks(List<TaskBean> tasks) {
        sortByFinishTime(tasks);
        finishedTasks.clear();
        finishedTasks.addAll(tasks);
    }

    /**
     * Newest finish time first, nulls last. Finish times 300, 100 and 200 come out as 300, 200,
     * 100.
     */
    public void sortByFinishTime(List<TaskBean> list) {
        Collections.sort(list, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return 1;
                if (o2 == null) return -1;
                return Long.compare(o2.getFinishTime(), o1.getFinishTime()); //按照完成时间倒序排序
            }
        });
    }

    /**
     * Latest trigger time first, nulls last.
     */
    public void sortByTriggerTime(List<TaskBean> list) {
        Collections.sort(list, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return 1;
                if (o2 == null) return -1;
                return Long.compare(o2.getTriggerTime(), o1.getTriggerTime());
            }
        });
    }

    /**
     * Sorts by repeatShowTime, or by triggerTime when repeatShowTime is -1, latest first. When
     * both tasks fall on the same hour, minute and second, even on different dates, createTime
     * decides instead. For example, 08:00 Monday against 08:00 Tuesday puts the more recently
     * created task first.
     */
    public void sortByRepeatShowTime(List<TaskBean> list) {
        Collections.sort(list, new Comparator<TaskBean>() { // 根据循环任务显示时间 降序排序
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return 1;
                if (o2 == null) return -1;
                long time1 = o1.getRepeatShowTime() != -1 ? o1.getRepeatShowTime() : o1.getTriggerTime();
                long time2 = o2.getRepeatShowTime() != -1 ? o2.getRepeatShowTime() : o2.getTriggerTime();
                Date date1 = new Date(time1);
                Date date2 = new Date(time2);
                if (DateUtil.getHour(date1) == DateUtil.getHour(date2)
                        && DateUtil.getMinute(date1) == DateUtil.getMinute(date2)
                        && DateUtil.getSecond(date1) == DateUtil.getSecond(date2)) {
                    time1 = o1.getCreateTime();
                    time2 = o2.getCreateTime();
                }
                // 降序：把time2和time1的位置互换
                return Long.compare(time2, time1);
            }
        });
    }

    /**
     * Saves and caches only a task that has no id yet and saves successfully. Unlike addTask, it
     * sets no index or create time, posts no event and does not refresh widgets. It returns true
     * in every case.
     */
    public synchronized boolean saveNewTask(TaskBean taskBean) {
        if (taskBean.getId() == 0 && taskBean.save()) {
            taskBeans.add(taskBean);
        }
        return true;
    }

    /**
     * 取消重复任务在当前显示日期的完成记录
     */
    public void cancelFinishRecord(TaskBean taskBean) {
        // Rebuilds finishTimeList. A record is kept when DateUtil.isSameDayOfMonth reports false
        // for its show time against the task's current repeatShowTime, so only the records for the
        // displayed day are dropped. For example, "A,B#C,D#" where C matches the displayed day
        // becomes "A,B#". A null finishTimeList throws a NullPointerException on split.
        if (taskBean != null) {
            String finishTimeList = "";
            for (String part : Arrays.asList(taskBean.getFinishTimeList().split("#"))) {
                if (!TextUtils.isEmpty(part)) {
                    String[] times = part.split(",");
                    long showTime = Long.parseLong(times[0]);
                    long finishTime = Long.parseLong(times[1]);
                    // 保留不在当前显示日期的记录
                    if (!DateUtil.isSameDayOfMonth(showTime, taskBean.getRepeatShowTime())) {
                        finishTimeList = finishTimeList + showTime + "," + finishTime + "#";
                    }
                }
            }
            // Clears the finished flag and stores the reduced list. updateTask then copies both
            // onto the cached task with the same id and saves that task.
            taskBean.setFinish(false);
            taskBean.setFinishTimeList(finishTimeList);
            getInstance().updateTask(taskBean);
        }
    }

    /**
     * Keeps tasks that have no category or whose category is not hidden.
     */
    public List<TaskBean> getVisibleTasks() {
        List<TaskBean> result = new ArrayList<>();
        for (TaskBean bean : taskBeans) {
            if (null == bean.getCategory()) {
                result.add(bean);
            } else if (!bean.getCategory().isHide()) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * Finds the cached category through indexOf, which uses equals, and copies the editable fields
     * onto that cached object. Its task list is rebuilt from the passed category's own list
     * through getCategoryTasks. After saving it, the method saves every cached category and posts
     * 1007. It returns false when the category is not cached or either save fails.
     */
    public boolean updateCategory(TaskCategory category) {
        int idx = categories.indexOf(category);
        if (idx != -1) {
            TaskCategory old = categories.get(idx);
            old.setCategoryName(category.getCategoryName());
            old.setSortOrder(category.getSortOrder());
            old.setTaskBeanList(getCategoryTasks(category));
            old.setHide(category.isHide());
            old.setCategorySortOrder(category.getCategorySortOrder());
            if (old.save()) {
                categories.set(idx, old);
                if (LitePal.saveAll(categories)) {
                    EventBus.getDefault().post(new TaggedValue(1007));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear search of the cache. It returns null for ids that are not cached, including
     * soft-deleted tasks.
     */
    public TaskBean findTaskById(long id) {
        for (TaskBean task : taskBeans) {
            if (task != null && id == task.getId()) {
                return task;
            }
        }
        return null;
    }

    public static File getDownloadDir() {
        return getSyncDir("download");
    }

    public static File getUploadDir() {
        return getSyncDir("upload");
    }

    public static File getSyncDir(String name) {
        File file = new File(AppDirs.getAppDirectory().getAbsolutePath() + "/todo/sync/" + name);
        if (!file.exists()) file.mkdirs();
        return file;
    }

    /**
     * Newest createTime first, nulls last. This method locks on the helper, unlike the other sort
     * methods.
     */
    public synchronized void sortByCreateTime(List<TaskBean> list) {
        Collections.sort(list, new Comparator<TaskBean>() {
            @Override
            public int compare(TaskBean o1, TaskBean o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return 1;
                if (o2 == null) return -1;
                return Long.compare(o2.getCreateTime(), o1.getCreateTime());//按 生成时间  倒序排列
            }
        });
    }

    /**
     * sortOrder holds "index,sortIndex#" pairs. Each pair sets sortIndex on the category task
     * whose index matches. For example, "3,1#5,2" gives the task with index 3 sortIndex 1 and the
     * task with index 5 sortIndex 2. An entry that is not numeric throws NumberFormatException.
     */
    public List<Object> buildCategoryItems(Context context, TaskCategory category) {
        final String sort = category.getSortOrder();
        if (sort != null && sort.trim().length() > 0) {
            final String[] items = sort.split("#");
            List<TaskBean> taskBeans = getCategoryTasks(category);
            for (int i = 0; i < taskBeans.size(); i++) {
                final TaskBean taskBean = taskBeans.get(i);
                if (taskBean == null) continue;
                for (String it : items) {
                    final String[] tmp = it.trim().split(",");
                    int p = Integer.parseInt(tmp[0]);
                    int v = Integer.parseInt(tmp[1]);
                    if (p == taskBean.getIndex()) {
                        taskBean.setSortIndex(v);
                    }
                }
            }
            return buildItems(context, taskBeans);
        }
        return buildItems(context, getCategoryTasks(category));
    }

    /**
     * 分离出今天之前完成的任务，返回其余可见的任务
     */
    public List<TaskBean> getActiveVisibleTasks() {
        // A task that is finished with a recorded finish time on a day other than today goes to
        // finishedTasks and is left out of the result, even if its category is hidden. Every other
        // task is kept only if it has no category or a visible one.
        List<TaskBean> finished = new ArrayList<>();
        List<TaskBean> result = new ArrayList<>();
        for (TaskBean bean : taskBeans) {
            if (bean.isFinish() && bean.getFinishTime() != -1 && !DateUtil.isToday(bean.getFinishTime())) {
                finished.add(bean);
            } else if (null == bean.getCategory()) {
                result.add(bean);
            } else if (!bean.getCategory().isHide()) {
                result.add(bean);
            }
        }
        replaceFinishedTasks(finished);
        return result;
    }

    /**
     * Acts only on a task without an id. The index and sortIndex are assigned before saving, but
     * maxIndex and the caches change only if the save succeeds. For example, with maxIndex 7 and
     * 10 cached tasks, the new task gets index 8 and sortIndex 11. The method returns true even
     * when the save fails.
     */
    public boolean addTask(TaskBean task) {
        if (task.getId() == 0) {
            task.setCreateTime(System.currentTimeMillis());
            task.setIndex(maxIndex + 1);
            task.setSortIndex(taskBeans.size() + 1);
            if (task.save()) {
                maxIndex++;
                taskBeans.add(task);
                if (task.getCategory() != null) {
                    if (task.getCategory().getTaskBeanList() == null) task.getCategory().setTaskBeanList(new ArrayList<TaskBean>());
                    task.getCategory().getTaskBeanList().add(task);
                }
                TaggedValue val = new TaggedValue(1002);
                val.setValue(task.getId());
                EventBus.getDefault().post(val);
                AppPrefs.setTaskCreateCount(AppPrefs.getTaskCreateCount() + 1);
                //更新小部件
                WidgetUtils.notifyWidgetsUpdated();
            }
        }
        return true;
    }

    /**
     * Soft delete: the row stays in the database with STATUS_DELETE. With indexes 1 to 5, deleting
     * index 5 lowers maxIndex to 4, while deleting index 3 leaves it at 5. The task is also taken
     * out of every category's list, then 1003 is posted with its id.
     */
    public boolean deleteTask(final TaskBean task) {
        if (task != null) {
            task.setStatus(TaskBean.STATUS_DELETE);
            task.setUpdateTime(System.currentTimeMillis());
            boolean suc = task.save();
            if (suc) {
                if (maxIndex == task.getIndex()) {
                    maxIndex--;
                }
                if (taskBeans.contains(task))
                    taskBeans.remove(task);
                for (TaskCategory category : categories) {
                    if (category.getTaskBeanList() != null && category.getTaskBeanList().contains(task)) {
                        category.getTaskBeanList().remove(task);
                    }
                }
                TaggedValue val = new TaggedValue(1003);
                val.setValue(task.getId());
                EventBus.getDefault().post(val);

                WidgetUtils.notifyWidgetsUpdated();
            }
            return suc;
        }
        return false;
    }

    /**
     * Copies only the update time, sortIndex, finished flag, priority and finishTimeList onto the
     * cached task with the same id, and saves that cached object. Other fields of the argument are
     * ignored. It stops at the first id match and returns false when there is no match or the save
     * fails.
     */
    public boolean updateTask(TaskBean task) {
        for (TaskBean taskBean : taskBeans) {
            if (taskBean.getId() == task.getId()) {
                taskBean.setUpdateTime(System.currentTimeMillis());
                taskBean.setSortIndex(task.getSortIndex());
                taskBean.setFinish(task.isFinish());
                taskBean.setPriority(task.isPriority());
                taskBean.setFinishTimeList(task.getFinishTimeList());
                if (taskBean.save()) {
                    TaggedValue val = new TaggedValue(1003);
                    val.setValue(taskBean.getId());
                    EventBus.getDefault().post(val);
                    WidgetUtils.notifyWidgetsUpdated();
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Expands repeating tasks for today and groups the rows, with isSort false so the grouping
     * step logs no home-screen analytics.
     */
    public List<Object> buildItems(Context context, List<TaskBean> todos) {
        return buildRepeatedItems(context, todos, false);
    }

    /**
     * 共用同一部分处理逻辑
     */
    public List<Object> buildRepeatedItems(Context context, List<TaskBean> todos, boolean isSort) {
        // Collects the rows for grouping. Non-repeating tasks pass through unchanged. Each
        // repeating task adds one finished copy per completion record, plus itself at most once.
        List<TaskBean> result = new ArrayList<>();
        // 遍历前先把循环任务分离出来
        for (TaskBean todo : todos) {
            if (todo != null) {
                // A task counts as repeating only with a trigger time, a RepeatCondition and a
                // repeat type above zero.
                if (todo.getTriggerTime() != -1 && todo.getRepeatCondition() != null && todo.getRepeatCondition().getRepeatType() > 0) {
                    int repeatType = todo.getRepeatCondition().getRepeatType();
                    // A finishTimeList without "#" is read as plain comma-separated times and
                    // rewritten so each time serves as both show time and finish time. For
                    // example, "100,200" becomes "100,100#200,200#". The change is stored only if
                    // the task is saved further down.
                    if (!TextUtils.isEmpty(todo.getFinishTimeList()) && !todo.getFinishTimeList().contains("#")) {
                        String[] split = todo.getFinishTimeList().split(",");
                        String finishTime = "";
                        for (String s : split) {
                            if (!TextUtils.isEmpty(s)) {
                                finishTime += s + "," + s + "#";
                            }
                        }
                        todo.setFinishTimeList(finishTime);
                    }
                    final String finishTimeList = todo.getFinishTimeList();
                    boolean addTodo = false;
                    boolean addTodoCopy = false;
                    // 所以要增加 一个任务 和一个任务副本
                    long calendarTime = 0, firstTime, secondTime, todoShowTime = 0;
                    String[] finishCalendarParts = finishTimeList.split("#");
                    // Each record becomes a finished copy that shows on its recorded show time.
                    // After the loop, calendarTime holds the show time of the last record, or 0 if
                    // there was none.
                    for (String filePart : finishCalendarParts) {
                        if (!TextUtils.isEmpty(filePart)) {
                            String[] fileParts = filePart.split(","); // 以,号切割任务触发时间和完成时间
                            firstTime = Long.parseLong(fileParts[0]); // 任务触发时间
                            secondTime = Long.parseLong(fileParts[1]); // 任务完成时间
                            calendarTime = firstTime;
                            // 一条finishTime 记录，产生一条TaskBean 循环的副本
                            TaskBean todoBean = new TaskBean(todo);
                            todoBean.setRepeatCopy(true);
                            todoBean.setFinish(true);
                            todoBean.setTitle(todo.getTitle());
                            // 设置循环任务显示时间
                            todoBean.setRepeatShowTime(firstTime);
                            todoBean.setFinishTime(secondTime);
                            result.add(todoBean);
                        }
                    }
                    Date tmpTime = new Date(todo.getTriggerTime());
                    // 今天的触发时刻
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, tmpTime.getHours());//24小时
                    cal.set(Calendar.MINUTE, tmpTime.getMinutes());
                    cal.set(Calendar.SECOND, tmpTime.getSeconds());
                    todoShowTime = cal.getTimeInMillis();

                    // Daily tasks get a live row unless a record already falls on today's date.
                    if (repeatType == RepeatCondition.TYPE_DAILY) { // 天重复 结束时间改成当前时间 因为次数太多，需要在程序中判断
                        addTodo = !hasFinishRecord(finishCalendarParts, todoShowTime); //没有完成
                        if (calendarTime == 0)
                            calendarTime = todo.getTriggerTime();
                        else
                            calendarTime = calendarTime + 24 * 3600 * 1000L;
                    } else if (repeatType == RepeatCondition.TYPE_WEEKLY) { // 周重复
                        // On the trigger's weekday the task shows as a live row, or as the
                        // upcoming row when today is already recorded. On other days it shows as
                        // the upcoming row dated a week after the last record. For example, with
                        // the last record on Monday the 8th, the upcoming row is dated Monday the
                        // 15th. With no records, the trigger time is used.
                        double day1 = DateUtil.getDayOfWeek(todo.getTriggerTime()); // 重复时间星期几
                        double day2 = DateUtil.getDayOfWeek(todoShowTime); // 当前时间星期几
                        if (day1 == day2) {
                            // 如果完成时间包含这一天
                            addTodoCopy = hasFinishRecord(finishCalendarParts, todoShowTime);
                            addTodo = !addTodoCopy;
                        } else {
                            addTodoCopy = true;
                        }
                        if (calendarTime == 0)
                            calendarTime = todo.getTriggerTime();
                        else
                            calendarTime = calendarTime + 7 * 24 * 3600 * 1000L;
                    } else if (repeatType == RepeatCondition.TYPE_MONTHLY) { //月重复
                        // Compares only the day part of the formatted yyyy/MM/dd dates. The
                        // upcoming time is the last record plus one calendar month. Calendar.add
                        // clamps to the month end, so January 31 becomes February 28 or 29.
                        String triggerDate = DateUtil.format(todo.getTriggerTime(), DateUtil.yearMonthDaySlashPattern);
                        String showDate = DateUtil.format(todoShowTime, DateUtil.yearMonthDaySlashPattern);
                        String[] triggerParts = triggerDate.split("/");
                        String[] showParts = showDate.split("/");
                        if (triggerParts[2].equals(showParts[2])) {
                            addTodoCopy = hasFinishRecord(finishCalendarParts, todoShowTime);
                            addTodo = !addTodoCopy;
                        } else {
                            addTodoCopy = true;
                        }

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(new Date(calendarTime));
                        calendar1.add(Calendar.MONTH, 1);

                        if (calendarTime == 0)
                            calendarTime = todo.getTriggerTime();
                        else
                            calendarTime = calendar1.getTimeInMillis();
                    } else if (repeatType == RepeatCondition.TYPE_YEARLY) { // 年重复
                        // The same approach as monthly, but both the month and the day parts must
                        // match. The upcoming time is one year after the last record.
                        String triggerDate = DateUtil.format(todo.getTriggerTime(), DateUtil.yearMonthDaySlashPattern);
                        String showDate = DateUtil.format(todoShowTime, DateUtil.yearMonthDaySlashPattern);
                        String[] triggerParts = triggerDate.split("/");
                        String[] showParts = showDate.split("/");
                        if (triggerParts[1].equals(showParts[1]) && triggerParts[2].equals(showParts[2])) {
                            addTodoCopy = hasFinishRecord(finishCalendarParts, todoShowTime);
                            addTodo = !addTodoCopy;
                        } else {
                            addTodoCopy = true;
                        }

                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(new Date(calendarTime));
                        calendar1.add(Calendar.YEAR, 1);

                        if (calendarTime == 0)
                            calendarTime = todo.getTriggerTime();
                        else
                            calendarTime = calendar1.getTimeInMillis();
                    }

                    // Each branch above sets at most one of addTodo and addTodoCopy, so the live
                    // task is added at most once. A live row shows at today's trigger time. It is
                    // saved only when the task was marked finished or its show time actually
                    // changes.
                    if (addTodo) {
                        boolean save = true;
                        if (!todo.isFinish()) { // 如果待办不是完成状态，判断是否要更新到数据库
                            save = todo.getRepeatShowTime() != todoShowTime;
                        }
                        todo.setFinish(false);
                        todo.setRepeatShowTime(todoShowTime);
                        if (save) { //如果值发生改变，需要保存到数据库
                            todo.save();
                        }
                        result.add(todo);
                    }
                    // Shows the live task dated at the next occurrence (calendarTime). It is saved
                    // under the same rule as above.
                    if (addTodoCopy) {
                        boolean save = true;
                        if (!todo.isFinish()) { // 如果待办不是完成状态，判断是否要更新到数据库
                            save = todo.getRepeatShowTime() != calendarTime;
                        }
                        todo.setFinish(false);
                        todo.setRepeatShowTime(calendarTime);
                        if (save) { //如果值发生改变，需要保存到数据库
                            todo.save();
                        }
                        result.add(todo);
                    }
                } else {
                    result.add(todo);
                }
            }
        }
        // userRepeated = true, so finished rows count toward today's finished group only if their
        // finish time is today.
        return buildSectionItems(context, result, isSort, true);
    }


    /**
     * 按指定日期展开重复任务后转分类展示
     */
    public List<Object> buildRepeatSectionItems(Context context, List<TaskBean> todos, boolean isSort, com.haibin.calendarview.Calendar timeProvider) {
        // Works like buildRepeatedItems, but for the day given by timeProvider. It adds no
        // next-occurrence rows and saves nothing to the database.
        List<TaskBean> result = new ArrayList<>();
        // 遍历前先把循环任务分离出来
        for (TaskBean todo : todos) {
            if (todo != null) {
                if (todo.getTriggerTime() != -1 && todo.getRepeatCondition() != null && todo.getRepeatCondition().getRepeatType() > 0) {
                    int repeatType = todo.getRepeatCondition().getRepeatType();
                    if (!TextUtils.isEmpty(todo.getFinishTimeList()) && !todo.getFinishTimeList().contains("#")) {
                        String[] split = todo.getFinishTimeList().split(",");
                        String finishTime = "";
                        for (String s : split) {
                            if (!TextUtils.isEmpty(s)) {
                                finishTime += s + "," + s + "#";
                            }
                        }
                        todo.setFinishTimeList(finishTime);
                    }
                    final String finishTimeList = todo.getFinishTimeList();
                    long firstTime, secondTime;
                    final String[] finishCalendarParts = finishTimeList.split("#");
                    for (String filePart : finishCalendarParts) {
                        if (!TextUtils.isEmpty(filePart)) {
                            // 以,号切割任务触发时间和完成时间
                            String[] fileParts = filePart.split(",");
                            // 任务触发时间
                            firstTime = Long.parseLong(fileParts[0]);
                            // 任务完成时间
                            secondTime = Long.parseLong(fileParts[1]);
                            // 一条finishTime 记录，产生一条TaskBean 循环的副本
                            TaskBean todoBean = new TaskBean(todo);
                            todoBean.setRepeatCopy(true);
                            todoBean.setFinish(true);
                            todoBean.setTitle(todo.getTitle());
                            // 设置循环任务显示时间
                            todoBean.setRepeatShowTime(firstTime);
                            todoBean.setFinishTime(secondTime);
                            result.add(todoBean);
                        }
                    }
                    // The date comes from timeProvider.getTimeInMillis() and the time of day from the trigger
                    // time.
                    Date tmpTime = new Date(timeProvider.getTimeInMillis());
                    Date todayTime = new Date(todo.getTriggerTime());
                    tmpTime.setHours(todayTime.getHours());//24小时
                    tmpTime.setMinutes(todayTime.getMinutes());
                    tmpTime.setSeconds(todayTime.getSeconds());
                    // For example, a trigger at 08:15 and a chosen date of the 20th give 08:15 on
                    // the 20th.
                    long todoShowTime = tmpTime.getTime();
                    boolean addTodo = false;
                    if (repeatType == RepeatCondition.TYPE_DAILY) { // 天重复 结束时间改成当前时间 因为次数太多，需要在程序中判断
                        addTodo = !hasFinishRecord(finishCalendarParts, todoShowTime); //没有完成
                    } else if (repeatType == RepeatCondition.TYPE_WEEKLY) { // 周重复
                        double day1 = DateUtil.getDayOfWeek(todo.getTriggerTime()); // 重复时间星期几
                        double day2 = DateUtil.getDayOfWeek(todoShowTime); // 当前时间星期几
                        if (day1 == day2) { // 如果完成时间包含这一天
                            addTodo = !hasFinishRecord(finishCalendarParts, todoShowTime);
                        }
                    } else if (repeatType == RepeatCondition.TYPE_MONTHLY) { // 月重复
                        String triggerDate = DateUtil.format(todo.getTriggerTime(), DateUtil.yearMonthDaySlashPattern);
                        String showDate = DateUtil.format(todoShowTime, DateUtil.yearMonthDaySlashPattern);
                        String[] triggerParts = triggerDate.split("/");//yyyy/MM/dd
                        String[] showParts = showDate.split("/");//yyyy/MM/dd
                        if (triggerParts[2].equals(showParts[2])) {
                            addTodo = !hasFinishRecord(finishCalendarParts, todoShowTime);
                        }
                    } else if (repeatType == RepeatCondition.TYPE_YEARLY) { // 年重复
                        String triggerDate = DateUtil.format(todo.getTriggerTime(), DateUtil.yearMonthDaySlashPattern);
                        String showDate = DateUtil.format(todoShowTime, DateUtil.yearMonthDaySlashPattern);
                        String[] triggerParts = triggerDate.split("/");
                        String[] showParts = showDate.split("/");
                        if (triggerParts[1].equals(showParts[1]) && triggerParts[2].equals(showParts[2])) {
                            addTodo = !hasFinishRecord(finishCalendarParts, todoShowTime);
                        }
                    }
                    // Also hides the live row on days before the task started. A weekly task
                    // triggered on Monday the 10th shows nothing on Monday the 3rd, even though
                    // the weekday matches.
                    if (addTodo && (todoShowTime >= todo.getTriggerTime() ||
                            DateUtil.format(todo.getTriggerTime(), DateUtil.datePattern).equals(DateUtil.format(todoShowTime, DateUtil.datePattern)))) {
                        //只有显示时间大于等于触发时间，或者触发时间的天数与显示时间的天数一致，才可展示
                        todo.setFinish(false);
                        todo.setRepeatShowTime(todoShowTime);
                        result.add(todo);
                    }
                } else {
                    result.add(todo);
                }
            }
        }
        // userRepeated = false, so every finished copy with a finish time also lands in
        // todayFinished.
        return SyncHelper.getInstance().buildSectionItems(context, result, isSort, false);
    }

    /**
     * 重复任务在finishTime 里是否有改天的完成记录
     */
    public final boolean hasFinishRecord(String[] finishCalendarParts, long todoShowTime) {
        boolean result = false;
        for (String filePart : finishCalendarParts) {
            if (!TextUtils.isEmpty(filePart)) {
                long firstTime = Long.parseLong(filePart.split(",")[0]);
                long secondTime = firstTime;
                // 同一天有完成记录
                if (DateUtil.isSameDayOfMonth(todoShowTime, secondTime)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 转分类展示
     */
    public List<Object> buildSectionItems(Context context, List<TaskBean> todos, boolean isSort, boolean userRepeated) {
        List<TaskBean> allFinished = new ArrayList<>();// 全部已完成
        List<TaskBean> overTaskUnfinished = new ArrayList<>();// 0.超时任务 未完成
        List<TaskBean> timelyTaskUnfinished = new ArrayList<>();// 1.准时任务 未完成
        List<TaskBean> noTimeTempTaskUnfinished = new ArrayList<>();// 3.其他生成-无准时任务-未完成
        List<TaskBean> todayFinished = new ArrayList<>();//4.今天生成-已完成
        List<Object> result = new ArrayList<>();
        // Returns an empty list for null or empty input before replaceFinishedTasks runs, so
        // finishedTasks keeps its previous contents in that case.
        if (todos == null) return result;
        if (todos.size() == 0) return result;
        boolean todayNotTask = false; //今天无任务
        boolean tempNotTask = false;//临时无任务

        for (TaskBean todo : todos) {
            if (todo == null) continue;
            final long triggerTime = todo.getTriggerTime();
            final long showTime = todo.getRepeatShowTime();
            // When userRepeated is false, every finished task with a finish time goes into
            // todayFinished.
            boolean rightNow = userRepeated ? (DateUtil.isToday(todo.getFinishTime())) : true; // 需要判断完成时间是不是今天
            // The branches are checked in order, so the first match decides. This one takes tasks
            // with no show time whose trigger time is not after now. Repeating rows always have a
            // show time set, so they never land here.
            if (showTime == -1 && triggerTime != -1 && DateUtil.isNotAfterNow(triggerTime)) {
                //超时任务
                if (!todo.isFinish()) {
                    overTaskUnfinished.add(todo);
                } else {
                    if (todo.getFinishTime() != -1 && rightNow) {
                        todayFinished.add(todo);
                    }
                    allFinished.add(todo);
                }
            } else if (showTime != -1 && !DateUtil.isToday(showTime)) {
                //其他（列表展示为 下次及以后的）
                if (todo.isFinish()) {
                    if (todo.getFinishTime() != -1 && rightNow) {
                        todayFinished.add(todo);
                    }
                    allFinished.add(todo);
                } else {
                    noTimeTempTaskUnfinished.add(todo);
                }

            } else if ((triggerTime != -1 && DateUtil.isToday(triggerTime))
                    || (showTime != -1 && DateUtil.isToday(showTime))) {
                //准时任务（今天）
                if (todo.isFinish()) {
                    //已经完成的
                    if (todo.getFinishTime() != -1 && rightNow) {
                        todayFinished.add(todo);
                    }
                    allFinished.add(todo);
                } else {
                    //未完成的
                    timelyTaskUnfinished.add(todo);
                }
            } else if ((triggerTime == -1) && DateUtil.isToday(todo.getCreateTime()) && todo.isFinish()) {
                //挪到已完成(今天已完成)
                if (todo.getFinishTime() != -1 && rightNow) {
                    todayFinished.add(todo);
                }
                allFinished.add(todo);
            } else { //其他
                if (todo.isFinish()) {
                    if (todo.getFinishTime() != -1 && rightNow)
                        todayFinished.add(todo);
                    allFinished.add(todo);
                } else {
                    noTimeTempTaskUnfinished.add(todo);
                }
            }
        }
        // todayNotTask means nothing overdue and nothing timed today is unfinished. tempNotTask
        // means there is such work today but nothing later-unfinished and nothing finished today.
        if (todos.size() > 0) {
            if (overTaskUnfinished.size() == 0 && timelyTaskUnfinished.size() == 0) {
                todayNotTask = true;
                tempNotTask = false;
            } else if (todayFinished.size() == 0 && noTimeTempTaskUnfinished.size() == 0) {
                tempNotTask = true;
            }
        }

        //排序
        sortByTriggerTime(overTaskUnfinished);//0.超时任务 未完成
        sortByRepeatShowTime(timelyTaskUnfinished);//1.准时任务 未完成
        sortByCreateTime(noTimeTempTaskUnfinished);//3.其他生成-无准时任务-未完成
        sortByFinishTime(todayFinished);//4.今天生成-已完成
        replaceFinishedTasks(allFinished);
        // With no work due today, only the later-unfinished and finished rows are returned, with
        // no header. Otherwise header az leads the overdue and today rows, and unless tempNotTask
        // is set, header ay then leads the later-unfinished and finished-today rows.
        if (todayNotTask) {
            //展示未完成和已完成的
            result.addAll(noTimeTempTaskUnfinished);
            result.addAll(todayFinished);
        } else {
            if (tempNotTask) {
                result.add(StringUtils.getStringRes(context, R.string.az));
                result.addAll(overTaskUnfinished);
                result.addAll(timelyTaskUnfinished);
            } else {
                result.add(StringUtils.getStringRes(context, R.string.az));
                result.addAll(overTaskUnfinished);
                result.addAll(timelyTaskUnfinished);
                result.add(StringUtils.getStringRes(context, R.string.ay));
                result.addAll(noTimeTempTaskUnfinished);
                result.addAll(todayFinished);
            }
        }
        // Logs an event when every input row landed in todayFinished.
        if (todayFinished.size() == todos.size()) { // 今天已经完成的任务
            AnalyticsTracker.getInstance().logEvent("home_completedtask_show");
        }
        if (isSort) {
            // finishedTasks was just replaced with allFinished, so this compares the finished
            // count with the total row count.
            if (finishedTasks.size() == todos.size()) {
                AnalyticsTracker.getInstance().logEvent("home_all_havetask_alldone");
            } else {
                AnalyticsTracker.getInstance().logEvent("home_all_havetask_withundo");
            }

            //判断数据发生在今天还是在其他天，分别进行数据统计
            if (!todayNotTask) {
                //当日有任务
                AnalyticsTracker.getInstance().logEvent("home_all_have_task_withtoday");
            }
            if (!tempNotTask) {
                //其他天有任务
                AnalyticsTracker.getInstance().logEvent("home_all_have_task_withother");
            }
            //当日和其他天都有任务
            if (!todayNotTask && !tempNotTask) {
                AnalyticsTracker.getInstance().logEvent("home_all_have_task_both");
            }
        }
        return result;
    }

    /**
     * Acts only on a category without an id. Both the index and the categorySortOrder get
     * maxCategoryIndex + 1, and the counter rises only after a successful save. The method always
     * returns true.
     */
    public boolean addCategory(TaskCategory category, boolean isNew) {
        if (category.getId() == 0) {
            category.setIndex(maxCategoryIndex + 1); // set index
            category.setCategorySortOrder(maxCategoryIndex + 1);
            if (category.save()) {
                maxCategoryIndex++;
                categories.add(category);
                if (isNew) EventBus.getDefault().post(new TaggedValue(1005));
            }
        }
        return true;
    }

    /**
     * Hard delete by id. LitePal.delete returns the number of rows removed, and the return value
     * and the 1006 event both depend on that count. The category is taken out of the cache before
     * the count is checked.
     */
    public boolean deleteCategory(TaskCategory category) {
        if (category != null) {
            int cnt = LitePal.delete(TaskCategory.class, category.getId());
            categories.remove(category);
            if (cnt != 0) {
                if (maxCategoryIndex == category.getIndex()) {
                    maxCategoryIndex--;
                }
                EventBus.getDefault().post(new TaggedValue(1006));
            }
            return cnt != 0;
        }
        return false;
    }

    /**
     * Sorts in place by categorySortOrder, smallest first, with nulls placed first. The Comparator
     * is raw, so each element is cast to TaskCategory.
     */
    public void sortCategories(List<TaskCategory> categories) {
        Collections.sort(categories, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                if (o1 == null && o2 == null) return 0;
                if (o1 == null) return -1;
                if (o2 == null) return 1;
                TaskCategory category1 = (TaskCategory) o1;
                TaskCategory category2 = (TaskCategory) o2;
                return category1.getCategorySortOrder() - category2.getCategorySortOrder();
            }
        });
    }


    /**
     * Uses the task's finish time as the showTime passed on to the dialog.
     */
    public static void showDeleteRepeatDialog(TaskBean taskBean, final Activity activity, final Action action) {
        showDeleteRepeatDialogAt(taskBean, activity, taskBean.getFinishTime(), action);
    }

    /**
     * Shows the delete-confirmation dialog. Button 0 deletes the task and then runs the optional
     * action, and every other button only logs a cancel event.
     */
    public static void showDeleteRepeatDialogAt(final TaskBean taskBean, final Activity activity, final long showTime, final Action action) {
        final DialogUtil.DialogClickListener buttonClickListener = new DialogUtil.DialogClickListener() {
            @Override
            public void onButtonClick(AlertDialog dialog, int which) {
                // Dismisses only while the activity is alive and the dialog is showing. Any
                // exception during the dismiss is swallowed, so the delete below still runs.
                super.onButtonClick(dialog, which);
                try {
                    if (!activity.isFinishing()
                            && !activity.isDestroyed()
                            && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {
                }
                if (which == 0) { // 0:删除 其他:取消
                    deleteRepeatCopy(taskBean, 0, showTime);
                    if (action != null) {
                        action.run();
                    }
                    AnalyticsTracker.getInstance().logEvent("repeattask_delete_remind_delete_click");
                } else {
                    AnalyticsTracker.getInstance().logEvent("repeattask_delete_remind_cancel_click");
                }
            }
        };
        DialogUtil.createLayoutDialog(activity, R.layout.bd, R.id.ef, R.id.ei, buttonClickListener);
        AnalyticsTracker.getInstance().logEvent("repeattask_delete_remind_show");
    }

    /**
     * Looks up the cached task with the same id and, when which is 0, soft-deletes that whole
     * cached task through deleteTask. The loop stops at the first id match.
     */
    public static void deleteRepeatCopy(TaskBean taskBean, int which, long showTime) {
        for (TaskBean todo : getInstance().getTaskBeans()) {
            if (todo.getId() == taskBean.getId()) {
                if (which == 0) {
                    getInstance().deleteTask(todo);
                }
                break;
            }
        }
    }

}
