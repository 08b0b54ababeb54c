/*
 * Builds and serves one process-wide list of three theme entries. Each entry is a LayoutItem with
 * an index from 0 to 2, three colors read from the application's resources, a title, and a style
 * resource id passed to setSortOrder. Callers get the single instance through getInstance and read
 * the list through getThemes. The list itself is returned, so a change made by one caller is seen
 * by every other caller.
 */
package app.theme;

import app.attachment.LayoutItem;

import com.welralix.MainApplication;

import fish.schedule.todo.reminder.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    public static ThemeManager instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building a list. The
     * constructor reads MainApplication's resources, so that instance must exist before the first
     * call.
     */
    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public List<LayoutItem> themes = new ArrayList<>();

    public List<LayoutItem> getThemes() {
        return themes;
    }

    /**
     * Entries are added in index order, so each item's position in themes equals its first
     * constructor argument.
     */
    public ThemeManager() {
        themes.clear();
        LayoutItem item = new LayoutItem(
                0,
                MainApplication.getInstance().getResources().getColor(R.color.cy),
                MainApplication.getInstance().getResources().getColor(R.color.dq),
                MainApplication.getInstance().getResources().getColor(R.color.dt)
        );
        item.setCollapsed(false);
        item.setTitle("blue");
        item.setSortOrder(R.style.fz);

        themes.add(item);


        item = new LayoutItem(
                1,
                MainApplication.getInstance().getResources().getColor(R.color.fu),
                MainApplication.getInstance().getResources().getColor(R.color.fx),
                MainApplication.getInstance().getResources().getColor(R.color.g0)
        );
        item.setCollapsed(false);
        item.setTitle("pink");
        item.setSortOrder(R.style.g2);
        themes.add(item);

        item = new LayoutItem(
                2,
                MainApplication.getInstance().getResources().getColor(R.color.cn),
                MainApplication.getInstance().getResources().getColor(R.color.d7),
                MainApplication.getInstance().getResources().getColor(R.color.d_)
        );
        item.setCollapsed(false);
        item.setTitle("green");
        item.setSortOrder(R.style.g1);
        themes.add(item);
    }

    /**
     * Returns true for every value of t.
     */
    public boolean isThemeSupported(int t) {
        return true;
    }
}
