/*
 * Shows the home screen's task list: a horizontal strip of visible categories from SyncHelper
 * above a vertical, draggable and swipeable task list, with empty-state views, an undo bar for
 * deletions and a sync progress indicator. onViewCreated binds the views, registers the fragment
 * with ListenerHolder, builds both adapters in setupLists and loads the first list through
 * refreshAll. Dialog saves, adapter data changes, detail-screen results and most category picks go
 * through loadTasks, which rebuilds the shared taskItems list and hands it to taskAdapter. Drag
 * reordering only raises sortChanged; the new order is written by saveSortOrder on the next
 * category pick. Deletions are held in deletedTask and deletedIndex until the undo bar hides.
 */
package app.calendar2;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategorySelectAdapter;
import adapter.TaskAdapter;
import app.calendar.SyncHelper;
import app.popup.ListenerHolder;
import app.task.swipe.TaskSwipeCallback;
import app.ui.anim.BlinkFragment;
import app.util.Action;
import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DialogUtil;
import app.util2.ViewUtils;
import analytics.AnalyticsTracker;

import com.welralix.activity.CategoryMagActivity;
import com.welralix.activity.CompletedTasksActivity;
import com.welralix.activity.TaskCreateActivity;
import com.welralix.activity.TaskDetailActivity;
import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.base.BaseActivity;
import com.welralix.view.SlideRecyclerView;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BlinkFragment implements View.OnClickListener,
        CategorySelectAdapter.OnCategorySelectListener, SlideRecyclerView.TaskSlidePositionListener,
        TaskAdapter.TaskListener, DueDateDialog.SaveListener, ListenerHolder.IntListener {

    public ImageView categoryMagButton;
    public SlideRecyclerView taskRecycler;
    /**
     * Rows shown by taskAdapter. Besides TaskBean rows it can hold other objects, such as the
     * String rows that onToggleSection strips out, so every access checks instanceof TaskBean
     * before casting.
     */
    public List<Object> taskItems = new ArrayList<>();

    public RecyclerView categoryRecycler;

    /**
     * A position in SyncHelper's visible category list, not a category's getIndex(). Position 0
     * gets the whole-list branch in saveSortOrder and the "all" analytics events.
     */
    public int selectedCategory = 0;
    /**
     * Set by onCategorySelected just before selectedCategory changes, so saveSortOrder writes the
     * order of the list that was on screen while it was dragged.
     */
    public int previousCategory = 0;

    public LinearLayout emptyLayout;
    public TextView emptyTitle;
    public TextView emptySubtitle;
    public TextView emptyActionText;

    public RelativeLayout undoBar;
    public TextView undoButton;
    /**
     * Created when the fragment is constructed; it only schedules hideUndoRunnable.
     */
    public Handler handler = new Handler();

    /**
     * The last task removed by a non-repeating delete, and its position in taskItems. They are
     * kept so the undo button can reinsert it. The task is purged from storage only when the undo
     * bar hides and the task is still absent from taskItems.
     */
    public TaskBean deletedTask = null;
    public int deletedIndex = -1;

    public ImageView emptyImage;

    /**
     * Raised by drag moves and cleared only by saveSortOrder.
     */
    public boolean sortChanged;
    /**
     * Stays true until the first load of the getIndex()==1 category. It is passed to
     * buildRepeatedItems and gates the one-time show analytics.
     */
    public boolean firstLoad = true;

    /**
     * Scratch values that saveSortOrder rebuilds on each run.
     */
    public int currentOrder;
    public String orderString;

    public TaskAdapter taskAdapter;
    public CategorySelectAdapter categoryAdapter;

    public View syncView;
    public ProgressBar syncProgress;
    public ImageView addTaskButton;
    public View bottomSpace;
    public View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated, after the hierarchy
        // exists.
        return inflater.inflate(R.layout.c9, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        syncView = view.findViewById(R.id.rb);
        syncProgress = view.findViewById(R.id.ra);

        categoryRecycler = view.findViewById(R.id.d2);
        headerView = view.findViewById(R.id.kz);
        categoryMagButton = view.findViewById(R.id.ro);
        taskRecycler = view.findViewById(R.id.oy);
        emptyLayout = view.findViewById(R.id.sp);
        emptyTitle = view.findViewById(R.id.rz);
        emptySubtitle = view.findViewById(R.id.sq);
        emptyActionText = view.findViewById(R.id.su);
        emptyImage = view.findViewById(R.id.so);
        undoBar = view.findViewById(R.id.eg);
        undoButton = view.findViewById(R.id.eh);
        addTaskButton = view.findViewById(R.id.ka);
        bottomSpace = view.findViewById(R.id.sw);

        // Registers this fragment as the IntListener, so onValue can be called from outside this
        // fragment.
        ListenerHolder.getInstance().setListener(this);
        categoryMagButton.setOnClickListener(this::onClick);
        undoButton.setOnClickListener(this::onClick);
        addTaskButton.setOnClickListener(this::onClick);
        emptyActionText.setOnClickListener(this::onClick);

        // setupLists must run before refreshAll, because loadTasks returns early while
        // categoryRecycler or taskAdapter is still null.
        setupLists();
        refreshAll();
    }

    // Fades out the undo bar and deletes the task for good if it was not restored.
    public Runnable hideUndoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Acts only while the bar is showing. Tapping undo hides the bar first, so a run
                // that fires after an undo neither fades nor deletes.
                if (undoBar.getVisibility() == View.VISIBLE) {
                    Animator outAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.c);
                    outAnimator.setTarget(undoBar);
                    outAnimator.start();
                    outAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Restores full alpha so the next showUndoBar shows an opaque bar. The
                            // task is then purged only if undo has not put it back into taskItems.
                            undoBar.setVisibility(View.GONE);
                            undoBar.setAlpha(1f);
                            if (taskItems.indexOf(deletedTask) < 0) {
                                SyncHelper.getInstance().deleteTask(deletedTask);
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // Cancel takes the same path as end, so the pending delete still
                            // happens.
                            undoBar.setVisibility(View.GONE);
                            undoBar.setAlpha(1f);
                            if (taskItems.indexOf(deletedTask) < 0) {
                                SyncHelper.getInstance().deleteTask(deletedTask);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    AnalyticsTracker.getInstance().logEvent("home_task_dragleft_deletenoti_show");
                }
            } catch (Exception e) {
                // Any exception during the fade is printed and dropped, which leaves the bar and
                // the pending task as they were.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The action depends on the view id: the category button, the undo button, the empty-state
        // action text or the add button.
        switch (v.getId()) {
            case R.id.ro:
                AnalyticsTracker.getInstance().logEvent("home_category_mag_click");
                openCategoryManager();
                break;
            case R.id.eh:
                // Undo only when a deletion is pending. The task goes back at the position it had
                // in taskItems and is re-added to SyncHelper's task list, which onDelete removed
                // it from.
                if (deletedTask != null && deletedIndex != -1) {
                    taskItems.add(deletedIndex, deletedTask);
                    SyncHelper.getInstance().getTaskBeans().add(deletedTask);
                    taskAdapter.updateItems(taskItems);
                    // Hiding the bar is what makes the pending hideUndoRunnable skip the permanent
                    // delete.
                    undoBar.setVisibility(View.GONE);
                    AnalyticsTracker.getInstance().logEvent("home_task_dragleft_deletenoti_undo");
                }
                break;
            case R.id.su:
                AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_guide");
                openTaskCreate();
                break;
            case R.id.ka:
                AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_plus");
                openTaskCreate();
                break;
        }
    }

    /**
     * Builds the category strip with selectedCategory preselected, then the task list with drag
     * support. It must run after the views are bound, because it dereferences categoryRecycler,
     * taskRecycler and headerView.
     */
    public void setupLists() {
        categoryAdapter = new CategorySelectAdapter(getContext(), SyncHelper.getInstance().getVisibleCategories(),
                selectedCategory);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setListener(this::onCategorySelected);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        taskAdapter = new TaskAdapter(getContext(), taskItems, true);

        taskAdapter.setListener(this);

        new ItemTouchHelper(new TaskSwipeCallback(new TaskSwipeCallback.OnItemMoveListener() {
            @Override
            public boolean onItemMove(int fpos, int tpos) {
                // Swaps only when the target row is an unfinished TaskBean. A drop onto any other
                // row leaves the list as it is but still returns true. A swap only raises
                // sortChanged, and nothing is stored until saveSortOrder.
                Object obj = taskItems.get(tpos);
                if (obj instanceof TaskBean && !((TaskBean) obj).isFinish()) {
                    sortChanged = true;
                    Collections.swap(taskItems, fpos, tpos);
                    getTaskAdapter().onItemMove(fpos, tpos);
                }
                return true;
            }
        })).attachToRecyclerView(taskRecycler);

        LinearLayoutManager layoutMsg = new LinearLayoutManager(getContext());
        layoutMsg.setOrientation(LinearLayoutManager.VERTICAL);
        taskRecycler.setLayoutManager(layoutMsg);
        taskRecycler.setAdapter(taskAdapter);
        // The fragment also receives slide-position callbacks from the task list.
        taskRecycler.setTaskSlidePositionListener(this);

        initHeaderView(headerView);
    }

    /**
     * refresh=true matters only for the getIndex()==1 category, where it selects loadTaskList over
     * showTasks.
     */
    public void refreshAll() {
        loadTasks(true, 0, null);
    }

    /**
     * Reloads with offset 0, so loadTasks never takes the async scroll paths from here.
     */
    public void reloadTasks() {
        loadTasks(false, 0, null);
    }

    public final void openTaskCreate() {
        AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_total");
        // Position 0 and any other position log different events; both then log the total event
        // above.
        if (selectedCategory == 0) {
            AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_all");
        } else {
            AnalyticsTracker.getInstance().logEvent("home_taskcreate_click_notall");
        }
        Intent intent = new Intent(getActivity(), TaskCreateActivity.class);
        // Passes the strip position so the creation screen can preselect it. The result arrives in
        // onActivityResult under request code 1010.
        intent.putExtra(TaskCreateActivity.HOME_SELECT_CATEGORY, selectedCategory);
        intent.putExtra(TaskCreateActivity.CREATE_FROM_TASK_FRAGMENT, true);
        startActivityForResult(intent, 1010);
    }

    public final void openCategoryManager() {
        BaseActivity.launch(getContext(), CategoryMagActivity.class);
    }

    /**
     * Picks the selected category's rows and either shows the empty state or fills taskItems. It
     * returns early before setupLists has run, and when selectedCategory no longer fits the
     * visible list. For example, position 3 with only 3 visible categories loads nothing and
     * leaves the old rows on screen.
     */
    public void loadTasks(boolean refresh, int offset, Object extra) {
        if (categoryRecycler == null || taskAdapter == null) {
            return;
        }
        List<TaskCategory> visibleCategories = SyncHelper.getInstance().getVisibleCategories();
        if (selectedCategory < 0 || selectedCategory >= visibleCategories.size()) {
            return;
        }
        TaskCategory category = visibleCategories.get(selectedCategory);
        // Resets the empty-state action text on every load. Only the empty getIndex()==1 branch
        // turns it back on.
        setViewAnimating(emptyActionText, false);
        emptyActionText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);

        // The category with getIndex()==1 is built from SyncHelper.getVisibleTasks() through
        // buildRepeatedItems. Every other category uses its own task list through
        // buildCategoryItems.
        if (category.getIndex() == 1) {
            List<TaskBean> sorted = SyncHelper.getInstance().getVisibleTasks();
            // With no tasks, the bobbing action text is the only prompt shown; the image and both
            // titles are hidden.
            if (sorted.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyActionText.setVisibility(View.VISIBLE);
                setViewAnimating(emptyActionText, true);
                emptyImage.setVisibility(View.GONE);
                emptyImage.setImageResource(R.drawable.dr);
                emptyTitle.setVisibility(View.GONE);
                emptySubtitle.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                // refresh rebuilds from a copy of the list. A nonzero offset with a Long extra
                // rebuilds off the main thread and scrolls to the task with that id. Otherwise
                // showTasks rebuilds synchronously. The calls in this class always pass offset 0
                // and null.
                if (refresh) {
                    loadTaskList(sorted);
                } else if (offset != 0 && extra instanceof Long) {
                    loadListAndScroll(offset, sorted, (Long) extra);
                } else {
                    showTasks(sorted);
                }
            }
            // firstLoad is cleared only after the synchronous builders above have read it. These
            // events are therefore logged at most once per fragment instance, and only when the
            // first such load hits this category.
            if (firstLoad) {
                firstLoad = false;
                AnalyticsTracker.getInstance().logEvent("home_all_show");
                if (sorted.size() > 0) {
                    AnalyticsTracker.getInstance().logEvent("home_all_havetask");
                } else {
                    AnalyticsTracker.getInstance().logEvent("home_all_notask");
                }
            }
        } else {
            // Chooses the empty image by comparing the category name with three string resources.
            // A name that matches none of them gets the default image.
            if (category.getTaskBeanList().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTitle.setVisibility(View.VISIBLE);
                emptySubtitle.setVisibility(View.VISIBLE);
                emptyTitle.setText(R.string.ii);
                if (category.getCategoryName().equals(getResources().getString(R.string.bx))) {
                    emptyImage.setImageResource(R.drawable.ds);
                } else if (category.getCategoryName().equals(getResources().getString(R.string.bv))) {
                    emptyImage.setImageResource(R.drawable.dt);
                } else if (category.getCategoryName().equals(getResources().getString(R.string.bw))) {
                    emptyImage.setImageResource(R.drawable.du);
                } else {
                    emptyImage.setImageResource(R.drawable.dr);
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
                // Same scroll-or-plain choice as above, without a refresh branch.
                if (offset != 0 && extra instanceof Long) {
                    loadCategoryAndScroll(offset, category, (Long) extra);
                } else {
                    loadCategory(category);
                }
            }
        }
    }

    public void setSyncProgress(int progress) {
        // The indicator is shown first, and progress is set only if the sync view actually became
        // visible.
        showSyncIndicator(true);
        if (ViewUtils.isVisible(syncView) && syncProgress != null) {
            syncProgress.setProgress(progress);
        }
    }

    @Override
    public void onValue(int value) {
        // With fewer than two rows, nothing changes, and a spacer that is already visible stays at
        // its old height.
        int taskCount = taskAdapter.getItemCount();
        if (taskCount < 2) {
            return;
        }

        if (value == 0) {
            bottomSpace.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams llp = bottomSpace.getLayoutParams();
            // The spacer height is value − nav − (nav − status). For example, value 600 with a 126
            // px navigation bar and a 72 px status bar gives 600 − 126 − 54 = 420.
            int hy = value - getNavigationBarHeight() - (getNavigationBarHeight() - getStatusBarHeight());
            llp.height = hy;
            bottomSpace.setLayoutParams(llp);
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a category's getIndex() to its position in the strip and selects it. If no category
     * matches, it falls back to position 0. onCategorySelected runs before the strip itself is
     * updated and scrolled.
     */
    public void scrollToCategory(int categoryIndex) {
        ArrayList<TaskCategory> list = categoryAdapter.getCategories();
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIndex() == categoryIndex) {
                pos = i;
                break;
            }
        }
        onCategorySelected(pos);
        categoryAdapter.selectPosition(pos);
        categoryRecycler.scrollToPosition(pos);
    }
    public final void showUndoBar() {
        if (undoBar.getVisibility() == View.GONE) {
            undoBar.setVisibility(View.VISIBLE);
        }
        // Every call posts another hide 1 second later. onDelete removes the pending runs only
        // when it purges an older deletion.
        handler.postDelayed(hideUndoRunnable, 1000);
    }

    @Override
    public void onClearCompleted() {
        AnalyticsTracker.getInstance().logEvent("home_completedtask_checkall_click");
        startActivity(new Intent(getActivity(), CompletedTasksActivity.class));
    }

    @Override
    public void onReschedule(int position) {
        AnalyticsTracker.getInstance().logEvent("home_completedtask_reschedule_click");
        Object obj = taskItems.get(position);
        if (obj instanceof TaskBean) {
            // The dialog reports back through onSave, which reloads the list.
            DueDateDialog dialog = DueDateDialog.newInstance((TaskBean) obj, 2);
            dialog.setSaveListener(this);
            dialog.show(getActivity().getSupportFragmentManager(), DueDateDialog.TAG);
            AnalyticsTracker.getInstance().logEvent("home_task_dragleft");
            AnalyticsTracker.getInstance().logEvent("home_task_dragleft_reschedule_click");
        }
    }

    @Override
    public void onDelete(int position) {
        AnalyticsTracker.getInstance().logEvent("home_completedtask_delete_click");
        // Guards against a stale position from the adapter once rows have already been removed.
        if (position >= taskItems.size()) {
            return;
        }
        Object obj = taskItems.get(position);
        if (obj instanceof TaskBean) {
            TaskBean task = (TaskBean) obj;
            // indexOf uses equals, so the undo slot is the first matching row.
            int index = taskItems.indexOf(task);
            if (index < 0) {
                return;
            }
            // A repeating task gets SyncHelper's delete dialog instead of the undo bar. On
            // confirmation, every adapter row with the same id is removed, iterating from the end
            // so that a removal cannot shift rows still to be checked.
            if (task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0) {
                SyncHelper.showDeleteRepeatDialog(task, getActivity(), new Action() {
                    @Override
                    public void run() {
                        ArrayList<Object> data = getTaskAdapter().getItems();
                        for (int i = data.size() - 1; i >= 0; i--) {
                            Object entry = data.get(i);
                            if (entry instanceof TaskBean && ((TaskBean) entry).getId() == task.getId()) {
                                data.remove(i);
                                getTaskAdapter().notifyItemRemoved(i);
                            }
                        }
                    }
                });
            } else {
                taskItems.remove(task);
                SyncHelper.getInstance().getTaskBeans().remove(task);
                taskAdapter.updateItems(taskItems);
                // An earlier deletion still waiting behind a visible undo bar would be lost when
                // deletedTask is overwritten below. Its timer is cancelled and the task is purged
                // at once.
                if (deletedTask != null && undoBar.getVisibility() == View.VISIBLE
                        && taskItems.indexOf(deletedTask) < 0) {
                    handler.removeCallbacks(hideUndoRunnable);
                    SyncHelper.getInstance().deleteTask(deletedTask);
                }
                deletedTask = task;
                deletedIndex = index;
                showUndoBar();
            }
            AnalyticsTracker.getInstance().logEvent("home_task_dragleft");
            AnalyticsTracker.getInstance().logEvent("home_task_dragleft_delete");
        }
    }

    @Override
    public void onFinishChanged(int position, boolean isFinished) {
        // The position is checked against taskItems before the row is read; rows that are not
        // TaskBean are ignored.
        if (position < taskItems.size()) {
            Object obj = taskItems.get(position);
            if (obj instanceof TaskBean) {
                finishTask((TaskBean) obj, isFinished);
                if (isFinished) {
                    AnalyticsTracker.getInstance().logEvent("home_task_finish_total_click");
                } else {
                    AnalyticsTracker.getInstance().logEvent("home_completedtask_reundo_click");
                }
            }
        }
    }

    /**
     * Moves a task between the finished and unfinished states. A row leaves the adapter either
     * way, and the method does nothing when the task is already in the requested state.
     */
    public void finishTask(TaskBean task, boolean isFinished) {
        if (task.getTriggerTime() != -1 && task.getRepeatShowTime() != -1) {
            DateUtil.isToday(task.getRepeatShowTime());
        }

        if (task.isFinish() == isFinished) {
            return;
        }

        int index = taskAdapter.getItems().indexOf(task);
        if (task.getRepeatCondition() != null && task.getRepeatCondition().getRepeatType() > 0) {
            if (isFinished) {
                if (index != -1) {
                    task.setFinish(true);
                    // Records one finished occurrence as "<occurrence>,<now>#". The occurrence is
                    // repeatShowTime, or triggerTime when repeatShowTime is -1. For example,
                    // occurrence 5000 finished at 9000 appends "5000,9000#".
                    task.setFinishTimeList(task.getFinishTimeList() + (task.getRepeatShowTime() == -1 ? task.getTriggerTime() : task.getRepeatShowTime()) + "," + System.currentTimeMillis() + "#");
                    task.save();
                    taskAdapter.notifyItemRemoved(index);
                    taskAdapter.getItems().remove(index);
                    SyncHelper.getInstance().updateTask(task);
                }
            } else {
                // Un-finishing a repeating task removes its row and leaves clearing the record to
                // SyncHelper.cancelFinishRecord, instead of calling setFinish here.
                if (index != -1) {
                    taskAdapter.notifyItemRemoved(index);
                    taskAdapter.getItems().remove(index);
                }
                if (task != null) {
                    SyncHelper.getInstance().cancelFinishRecord(task);
                }
            }
        } else {
            // A non-repeating task is only updated when its row is in the adapter; otherwise its
            // state is left unchanged.
            if (index != -1) {
                task.setFinish(isFinished);
                taskAdapter.notifyItemRemoved(index);
                taskAdapter.getItems().remove(index);
                SyncHelper.getInstance().updateTask(task);
            }
        }

        if (isFinished) {
            // Each finish raises the stored finish count before the rating prompt check runs.
            AppPrefs.setTaskFinishCount(AppPrefs.getTaskFinishCount() + 1);
            DialogUtil.maybeShowRatingPrompt(getActivity());
            AnalyticsTracker.getInstance().logEvent("home_task_finish_total");
        } else {
            AnalyticsTracker.getInstance().logEvent("home_completedtask_reundo_click_total");
        }
    }

    @Override
    public void onPriorityChanged(int position, boolean isPriority) {
        Object obj = taskItems.get(position);
        if (obj instanceof TaskBean) {
            ((TaskBean) obj).setPriority(isPriority);
            // The change is saved without reloading, so the row's position stays as it is until
            // the next load.
            SyncHelper.getInstance().updateTask((TaskBean) obj);
            if (isPriority) {
                AnalyticsTracker.getInstance().logEvent("home_task_star_click_total");
            }
        }
    }

    @Override
    public void onSave() {
        // Called after the DueDateDialog saves.
        reloadTasks();
    }

    @Override
    public void onDataChanged() {
        reloadTasks();
    }

    @Override
    public void onTaskClick(TaskBean task) {
        // Taps are ignored while the list's item animations run.
        if (taskRecycler.isAnimating()) {
            return;
        }
        AnalyticsTracker.getInstance().logEvent("home_task_click_total");
        if (selectedCategory == 0) {
            AnalyticsTracker.getInstance().logEvent("home_all_task_click_total");
        }
        Intent intent = new Intent(getContext(), TaskDetailActivity.class);
        intent.putExtra("task_entry_id", task.getId());
        intent.putExtra("repeat_task_finish", task.isFinish());
        intent.putExtra("repeat_task_finish_time", task.getFinishTime());
        // The result comes back under request code 1008, and onActivityResult then reloads the
        // list.
        startActivityForResult(intent, 1008);
    }

    @Override
    public void onCategorySelected(int position) {
        AnalyticsTracker.getInstance().logEvent("home_category_click_total");
        previousCategory = selectedCategory;
        selectedCategory = position;

        if (selectedCategory != 0) {
            AnalyticsTracker.getInstance().logEvent("home_othercategory_show");
        }

        // With a pending drag order, the order of the category being left is saved first.
        // Otherwise the newly selected category is loaded.
        if (sortChanged) {
            saveSortOrder();
        } else {
            reloadTasks();
        }
    }

    public final void saveSortOrder() {
        if (sortChanged) {
            // The position-0 list gives each TaskBean row a descending sortIndex starting at
            // taskItems.size(), with header rows counted in the start. For example, [header, A, B]
            // starts at 3, so A gets 3 and B gets 2. Each task is saved through updateTask.
            if (previousCategory == 0) {
                if (taskItems.size() > 0) {
                    currentOrder = taskItems.size();
                    orderString = "";
                    for (int i = 0; i < taskItems.size(); i++) {
                        Object obj = taskItems.get(i);
                        if (obj instanceof TaskBean) {
                            TaskBean task = (TaskBean) obj;
                            orderString = task.getIndex() + ",";
                            task.setSortIndex(currentOrder);
                            SyncHelper.getInstance().updateTask(task);
                            currentOrder--;
                        }
                    }
                    AppPrefs.setCategoryAllSort(orderString);
                }
            } else {
                List<TaskCategory> categories = SyncHelper.getInstance().getVisibleCategories();
                if (previousCategory >= 0 && previousCategory < categories.size()) {
                    TaskCategory category = categories.get(previousCategory);

                    if (taskItems.size() > 0) {
                        // Other categories store "index,order#" pairs on the category, counting
                        // down from its task count. For example, tasks with indexes 7 and 9 in a
                        // 2-task category give "7,2#9,1#".
                        currentOrder = category.getTaskBeanList().size();
                        orderString = "";
                        for (int i = 0; i < taskItems.size(); i++) {
                            Object obj = taskItems.get(i);
                            if (obj instanceof TaskBean) {
                                TaskBean task = (TaskBean) obj;
                                orderString += task.getIndex() + "," + currentOrder + "#";
                                currentOrder--;
                            }
                        }
                        category.setSortOrder(orderString);
                        category.save();
                        SyncHelper.getInstance().updateCategory(category);
                    }
                }
            }
            // Cleared even when nothing was written, such as an empty list or an out-of-range
            // previous position.
            sortChanged = false;
        }
    }

    public void refreshCategories() {
        // Exceptions are dropped with no log.
        try {
            if (categoryAdapter != null) {
                categoryAdapter.setCategories(SyncHelper.getInstance().getVisibleCategories());
            }
            reloadTasks();
        } catch (Exception e) {

        }
    }

    public void showSyncIndicator(boolean show) {
        boolean visible = ViewUtils.isVisible(syncView);
        // Visibility changes only when it differs from the requested state, and the start event is
        // logged only on a change to visible.
        if (show != visible) {
            if (!visible) {
                AnalyticsTracker.getInstance().logEvent("sync_start_home_show");
            }

            ViewUtils.setVisibilitySafe(syncView, show ? View.VISIBLE : View.GONE);
        }
    }

    public void setViewAnimating(View view, boolean animating) {
        if (view != null) {
            if (animating) {
                // Bobs the view down by 2% of its parent's height over 1 second, restarting
                // forever until it is cancelled.
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.02f);
                anim.setDuration(1000);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.RESTART);
                view.startAnimation(anim);
            } else {
                // Cancelling uses whatever animation is attached, so no animation object needs to
                // be held in a field.
                Animation anim = view.getAnimation();
                if (anim != null) {
                    anim.cancel();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1008) {
            reloadTasks();
        } else if (requestCode == 1010) {
            bottomSpace.setVisibility(View.GONE);
            DialogUtil.maybeShowRatingPrompt(getActivity());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void showTasks(List<TaskBean> sorted) {
        if (taskAdapter != null) {
            taskItems.clear();

            taskItems.addAll(SyncHelper.getInstance().buildRepeatedItems(getContext(), sorted, firstLoad));
            taskAdapter.updateItems(taskItems);
        }
    }

    public int getNavigationBarHeight() {
        // Reads a platform dimen by name. If getIdentifier returns 0, getDimensionPixelSize throws
        // Resources.NotFoundException.
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public final int getStatusBarHeight() {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public final void loadTaskList(List<TaskBean> sorted) {
        // Builds from a copy, so the list passed in is never handed to the builder.
        List<Object> items = SyncHelper.getInstance().buildRepeatedItems(getContext(), new ArrayList<>(sorted),
                firstLoad);
        taskItems.clear();
        taskItems.addAll(items);
        if (taskAdapter != null) {
            taskAdapter.updateItems(taskItems);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadCategory(final TaskCategory category) {
        List<Object> items = SyncHelper.getInstance().buildCategoryItems(getContext(), category);
        taskItems.clear();
        taskItems.addAll(items);
        if (taskAdapter != null) {
            taskAdapter.updateItems(taskItems);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadCategoryAndScroll(final int mode, final TaskCategory category, final long taskId) {
        final ArrayList<Object> result = new ArrayList<>();
        new AsyncTask<Long, String, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Long... longs) {
                List<Object> items = SyncHelper.getInstance().buildCategoryItems(getContext(), category);
                int position = 0;
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.get(i);
                    if (obj instanceof TaskBean && ((TaskBean) obj).getId() == longs[0]) {
                        position = i;
                        break;
                    }
                }
                result.clear();
                result.addAll(items);
                return position;
            }

            @Override
            protected void onPostExecute(Integer offset) {
                if (getTaskAdapter() != null) {
                    taskItems.clear();
                    taskItems.addAll(result);
                    getTaskAdapter().updateItems(taskItems);

                    // A single row gets a full refresh. Otherwise mode 1 scrolls to the found row
                    // and redraws it, and mode -1 reports that row as removed.
                    if (taskItems.size() == 1) {
                        getTaskAdapter().notifyDataSetChanged();
                    } else {
                        if (mode == 1) {
                            getTaskRecycler().scrollToPosition(offset);
                            getTaskAdapter().notifyItemChanged(offset);
                        } else if (mode == -1) {
                            getTaskAdapter().notifyItemRemoved(offset);
                        }
                    }
                }
            }
        }.execute(taskId);
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadListAndScroll(final int mode, List<TaskBean> sorted, final long taskId) {
        final ArrayList<Object> result = new ArrayList<>();
        new AsyncTask<Long, String, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Long... longs) {
                int position = 0;

                List<Object> items = SyncHelper.getInstance().buildRepeatedItems(getContext(), new ArrayList<>(sorted),
                        isFirstLoad());
                for (int i = 0; i < items.size(); i++) {
                    Object obj = items.get(i);
                    if (obj instanceof TaskBean && ((TaskBean) obj).getId() == longs[0]) {
                        TaskBean bean = (TaskBean) obj;
                        long time = bean.getRepeatShowTime();

                        // The "all" flag is reset when the task has no trigger time or its repeat
                        // time is not today; the "today" flag is reset otherwise.
                        if (bean.getTriggerTime() == -1 || (time != -1 && !DateUtil.isToday(time))) {
                            AppPrefs.setTaskAllCompletedImgClose(false);
                        } else {
                            AppPrefs.setTaskTodayAllCompletedImgClose(false);
                        }

                        position = i;
                        break;
                    }
                }
                result.clear();
                result.addAll(items);
                return position;
            }

            @Override
            protected void onPostExecute(Integer offset) {
                if (getTaskAdapter() != null) {
                    taskItems.clear();
                    taskItems.addAll(result);
                    getTaskAdapter().updateItems(taskItems);

                    if (taskItems.size() == 1) {
                        getTaskAdapter().notifyDataSetChanged();
                    } else {
                        if (mode == 1) {
                            getTaskRecycler().scrollToPosition(offset);
                            getTaskAdapter().notifyItemChanged(offset);
                        } else if (mode == -1) {
                            getTaskAdapter().notifyItemRemoved(offset);
                        }
                    }
                }
            }
        }.execute(taskId);
    }

    @Override
    public void onToggleSection(boolean toToday) {
        if (taskAdapter != null) {
            ArrayList<Object> items = new ArrayList<>(taskAdapter.getItems());
            ArrayList<Object> filter = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                if (obj instanceof String) {
                    taskAdapter.notifyItemRemoved(i);
                } else {
                    filter.add(obj);
                }
            }
            taskItems.clear();
            taskItems.addAll(filter);
            taskAdapter.updateItems(taskItems);

            if (toToday) {
                AppPrefs.setTaskTodayAllCompletedImgClose(true);
            } else {
                AppPrefs.setTaskAllCompletedImgClose(true);
            }
        }
    }

    private TaskAdapter getTaskAdapter() {
        return taskAdapter;
    }

    /**
     * Read on the background thread in loadListAndScroll.
     */
    private boolean isFirstLoad() {
        return firstLoad;
    }

    private SlideRecyclerView getTaskRecycler() {
        return taskRecycler;
    }
}
