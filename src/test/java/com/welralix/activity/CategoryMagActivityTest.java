/*
 * Tests the category management screen and how its changes reach the home screen and the store.
 * Load.fresh seeds four categories with the default one first, and the screen lists only the other
 * three. Row menus and the rename and delete dialogs are driven by clicks, while drags go through
 * the list's TaskSwipeCallback, read by reflection. The first test leaves the screen with back and
 * only then checks home and a fresh store. The last test checks home while the screen is still
 * open.
 */
package com.welralix.activity;

import static com.welralix.activity.Ui.click;
import static com.welralix.activity.Ui.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.HomeFragmentTest;
import app.task.swipe.TaskSwipeCallback;

import com.welralix.bean.TaskBean;
import com.welralix.bean.TaskCategory;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryMagActivityTest {

    /**
     * Maps categories to their names in list order, so lists compare by both name and position.
     */
    static List<String> names(List<TaskCategory> categories) {
        List<String> names = new ArrayList<>();
        for (TaskCategory category : categories) {
            names.add(category.getCategoryName());
        }
        return names;
    }

    /** The menu of the category row at position. */
    static View menu(CategoryMagActivity manage, int position) {
        // Lays the window out first so the holder at position exists before the view in its row is
        // clicked.
        RecyclerView list = manage.findViewById(R.id.d7);
        layout(manage.getWindow().getDecorView());
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lr));
        return Ui.popup();
    }

    @Test
    public void reorderRenameHideAndDeleteFollowOnHome() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("buy milk");
        // Index 3 is the last of the four categories; it is the one hidden further down, which is
        // checked at the end.
        task.setCategory(store.getCategories().get(3));
        store.addTask(task);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ro));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent the main screen started is passed into a real CategoryMagActivity, so the
        // screen opens as it would from home.
        CategoryMagActivity manage = Robolectric.buildActivity(CategoryMagActivity.class, intent).setup().get();
        // the default category is not listed
        assertEquals(names(store.getCategories()).subList(1, 4), names(manage.categories));

        // drag the last category to the top; the order is stored on back
        RecyclerView list = manage.findViewById(R.id.d7);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        TaskSwipeCallback callback = (TaskSwipeCallback) field.get(helper);
        // Two single-step moves take the last row from position 2 to 1 and then to 0, as a drag
        // passes each neighbour in turn.
        callback.moveListener.onItemMove(2, 1);
        callback.moveListener.onItemMove(1, 0);
        String shopping = manage.getString(R.string.bw);
        assertEquals(shopping, manage.categories.get(0).getCategoryName());

        // rename the second one
        click(menu(manage, 1).findViewById(R.id.d4));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fd)).setText("Family");
        click(rename.findViewById(R.id.fc));

        // hide the third one
        click(menu(manage, 2).findViewById(R.id.d5));
        // Back leaves the screen, and the home chips and a fresh store are checked against the
        // changes below.
        manage.onBackPressed();

        List<String> chips = names(main.homeFragment.categoryAdapter.getCategories());
        // Three chips remain from four categories because one is hidden. The dragged category
        // comes second and the renamed one third.
        assertEquals(3, chips.size());
        assertEquals(shopping, chips.get(1));
        assertEquals("Family", chips.get(2));
        store = Load.fresh();
        assertEquals(names(store.getVisibleCategories()), chips);
        // Reading a fresh store shows the hide was written to the database, not only shown on
        // screen.
        assertTrue(store.getCategories().get(3).isHide());
    }

    @Test
    public void deletingACategoryMovesItsTasksToTheDefault() throws Exception {
        SyncHelper store = Load.fresh();
        // The list leaves out index 0, so store index 2 appears at row position 1, which is the
        // row whose menu is used below.
        TaskCategory work = store.getCategories().get(2);
        TaskBean task = HomeFragmentTest.dueToday("report");
        task.setCategory(work);
        store.addTask(task);
        CategoryMagActivity manage = Robolectric.buildActivity(CategoryMagActivity.class).setup().get();

        click(menu(manage, 1).findViewById(R.id.d3));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.f4);
        assertEquals("OK", ok.getText().toString());
        click(ok);
        // Two rows remain on screen, and the store keeps three categories, the default included.
        assertEquals(2, manage.categories.size());
        store = Load.fresh();
        assertEquals(3, store.getCategories().size());
        assertFalse(names(store.getCategories()).contains(work.getCategoryName()));
        // The task's category now has the same name as the store's first category, the default.
        assertEquals(store.getCategories().get(0).getCategoryName(), store.findTaskById(task.getId()).getCategory().getCategoryName());
    }

    @Test
    public void renamedAndHiddenRowsStayInPlace() throws Exception {
        Load.fresh();
        CategoryMagActivity manage = Robolectric.buildActivity(CategoryMagActivity.class).setup().get();
        click(menu(manage, 1).findViewById(R.id.d4));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.fd)).setText("Office");
        click(rename.findViewById(R.id.fc));
        click(menu(manage, 2).findViewById(R.id.d5));

        RecyclerView list = manage.findViewById(R.id.d7);
        layout(manage.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Row texts are read from the laid-out child views in screen order.
            rows.add(((TextView) list.getChildAt(i).findViewById(butterknife.R.id.text)).getText().toString());
        }
        assertEquals(Arrays.asList(manage.getString(R.string.bx), "Office", manage.getString(R.string.bw)), rows);
        // The third row, the hidden one, stays in place and shows the view with id i4.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.i4).getVisibility());
    }

    @Test
    public void hidingACategoryTakesItsTasksOffAll() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean task = HomeFragmentTest.dueToday("buy milk");
        task.setCategory(store.getCategories().get(3));
        store.addTask(task);
        store.addTask(HomeFragmentTest.dueToday("call mum"));
        // as after a restart: the task is read back from the database
        store = Load.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The task is looked up in the reloaded store, so contains compares against the object
        // read back from the database.
        assertTrue(main.homeFragment.taskItems.contains(store.findTaskById(task.getId())));

        CategoryMagActivity manage = Robolectric.buildActivity(CategoryMagActivity.class).setup().get();
        // Hiding the category at row position 2, store index 3, takes the task off home's list at
        // once, while the manage screen is still open.
        click(menu(manage, 2).findViewById(R.id.d5));
        assertFalse(main.homeFragment.taskItems.contains(store.findTaskById(task.getId())));
    }
}
