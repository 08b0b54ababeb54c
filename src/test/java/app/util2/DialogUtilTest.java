/*
 * Checks the rating prompt shown when tasks are finished on the home list. Three tasks due today
 * are seeded and finished one by one through their rows, and the shown dialogs are counted after
 * each finish. findRatingBar walks the prompt's view tree to reach its rating bar, and the test
 * then calls the bar's listener directly.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import app.calendar.Load;
import app.calendar.SyncHelper;
import app.calendar2.HomeFragmentTest;

import com.welralix.activity.Ui;
import com.welralix.bean.TaskBean;
import com.welralix.module.notes.main.MainActivity;

import fish.schedule.todo.reminder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    @Test
    public void theSecondFinishedTaskAsksForARatingOnce() throws Exception {
        SyncHelper store = Load.fresh();
        TaskBean[] tasks = {HomeFragmentTest.dueToday("one"), HomeFragmentTest.dueToday("two"),
                HomeFragmentTest.dueToday("three")};
        for (TaskBean task : tasks) {
            store.addTask(task);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idle();
        Ui.click(HomeFragmentTest.rowOf(main.homeFragment, tasks[0]).findViewById(R.id.s1));
        // The first finish shows no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        Ui.click(HomeFragmentTest.rowOf(main.homeFragment, tasks[1]).findViewById(R.id.s1));
        // The second finish shows exactly one dialog, and its message is checked as the rating
        // prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.im), shadowOf((AlertDialog) prompt).getMessage().toString());
        // five stars open the app's store page
        RatingBar stars = findRatingBar(prompt.getWindow().getDecorView());
        // The listener is called directly with 5 stars and fromUser true, as a touch on the bar
        // would report it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        Intent page = shadowOf(main).getNextStartedActivity();
        // The started intent's data is the store details page built from this app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), page.getDataString());

        Ui.click(HomeFragmentTest.rowOf(main.homeFragment, tasks[2]).findViewById(R.id.s1));
        // The count stays at one after the third finish, so the prompt is not shown again, and
        // isRateFirst is then true.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(AppPrefs.isRateFirst());
    }

    /**
     * Depth-first search that returns the view itself if it is a RatingBar, otherwise the first
     * one among its children in order. It returns null when the tree holds none, for example a
     * plain leaf view.
     */
    static RatingBar findRatingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RatingBar found = findRatingBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
