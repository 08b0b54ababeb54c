/*
 * Lets the user reorder, rename, hide and delete task categories. initRecyclerView copies
 * SyncHelper's categories minus the first, default one into a list shared with
 * CategoryManageAdapter, and drag moves swap entries in that list and set sortChanged. On back, if
 * anything moved, each listed category gets a sort order starting at 1 in list order and is saved
 * through SyncHelper. Each row's popup menu renames through RenameClickListener, toggles
 * visibility, or deletes after confirmation, moving that category's tasks to the default category.
 */
package com.welralix.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import adapter.CategoryManageAdapter;
import app.task.swipe.TaskSwipeCallback;
import app.calendar.SyncHelper;
import app.util2.DialogUtil;

import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryMagActivity extends BaseActivity implements CategoryManageAdapter.OnCategoryActionListener {
    public CategoryManageAdapter adapter;
    public List<TaskCategory> categories;

    public RecyclerView mCategoryMagLayout;
    public boolean sortChanged;

    public final void initRecyclerView() {
        // Copied into a new list so that removing the default entry and the drag swaps leave
        // SyncHelper's own list untouched.
        this.categories = new ArrayList(SyncHelper.getInstance().getCategories());
        // The first category is the default one and is not listed here
        if (this.categories.size() > 0) {
            this.categories.remove(0);
        }
        this.adapter = new CategoryManageAdapter(this, this.categories);
        this.adapter.setListener(this);
        this.mCategoryMagLayout.setLayoutManager(new LinearLayoutManager(this));
        this.mCategoryMagLayout.setAdapter(this.adapter);
        TaskSwipeCallback callback =
                new TaskSwipeCallback(new TaskSwipeCallback.OnItemMoveListener() {
                    @Override
                    public boolean onItemMove(int fromPos, int toPos) {
                        sortChanged = true;
                        Collections.swap(categories, fromPos, toPos);
                        adapter.onItemMove(fromPos, toPos);
                        return true;
                    }
                });
        new ItemTouchHelper(callback).attachToRecyclerView(this.mCategoryMagLayout);
    }

    @Override
    public void onBackPressed() {
        // Numbers the listed categories 1, 2, 3 and so on in display order; for example, three
        // categories after a drag get orders 1, 2 and 3. The excluded default category is not
        // renumbered.
        int sortOrder = 1;
        if (this.sortChanged) {
            for (int i = 0; i < this.categories.size(); i++) {
                int order = sortOrder + 1;
                TaskCategory category = this.categories.get(i);
                category.setCategorySortOrder(sortOrder);
                SyncHelper.getInstance().updateCategory(category);
                sortOrder = order;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        ButterKnife.bind(this);
        initToolbar(this, getString(R.string.aw));
        ImmersionBar smanager = ImmersionBar.with(this);
        smanager.titleBar(getTitleBar());
        smanager.statusBarDarkFont(darkStatusBar);
        smanager.init();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onCategoryMenuClick(int adapterPosition, TaskCategory category, View anchor) {
        final TaskCategory c = category;
        // A size of -2 is WRAP_CONTENT. The transparent background together with outside-touch and
        // focus lets a tap outside dismiss the menu.
        final PopupWindow pop = new PopupWindow();
        pop.setHeight(-2);
        pop.setWidth(-2);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0);
        pop.setBackgroundDrawable(cd);
        View menuView = LayoutInflater.from(this).inflate(R.layout.an, null, false);
        menuView.findViewById(R.id.d4).setOnClickListener(new RenameClickListener(this, c, pop));
        TextView menuHide = menuView.findViewById(R.id.d5);
        // The hide item's label follows the category's current hidden state, and each tap flips
        // that state.
        menuHide.setText(c.isHide() ? R.string.i2 : R.string.f4);
        menuHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved locally first, then the row is refreshed in the adapter and the change is
                // passed to SyncHelper.
                c.setHide(!c.isHide());
                c.save();
                adapter.refreshCategory(c);
                SyncHelper.getInstance().updateCategory(c);
                pop.dismiss();
            }
        });
        menuView.findViewById(R.id.d3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.createDefaultDialog(CategoryMagActivity.this, R.string.by, new DialogUtil.DialogClickListener() {
                    @Override
                    public void onButtonClick(AlertDialog dialog, int clickId) {
                        DialogUtil.dismissSafely(CategoryMagActivity.this, dialog);
                        // Only clickId 0 moves the tasks and deletes the category; any other id
                        // just closes the dialog.
                        if (clickId == 0) {
                            // Move the tasks of the deleted category to the default category
                            List<TaskBean> delTasks = c.getTaskBeanList();
                            for (TaskBean task : delTasks) {
                                if (task == null) continue;
                                // Entry 0 of SyncHelper's list is the default category, and null
                                // entries in the task list are skipped.
                                task.setCategory(SyncHelper.getInstance().getCategories().get(0));
                                task.save();
                            }
                            SyncHelper.getInstance().deleteCategory(c);
                            // Rebuilds the shown list from SyncHelper after the deletion and drops
                            // the default entry again, as initRecyclerView does.
                            categories.clear();
                            categories.addAll(SyncHelper.getInstance().getCategories());
                            categories.remove(0);
                            adapter.setCategories(categories);
                        }
                    }
                });
                pop.dismiss();
            }
        });
        pop.setContentView(menuView);
        View anchorView = anchor;
        // Shows the menu below the row's anchor view, aligned to the end edge and pushed down by a
        // dimension resource.
        PopupWindowCompat.showAsDropDown(pop, anchorView, 0, getResources().getDimensionPixelSize(R.dimen.dk), Gravity.END);
    }
}
