/*
 * Moves a floating action button, and the FabMenu kept in its R.id.fab_menu tag, so it follows a
 * CollapsingCalendar and gets out of the way of snackbars. In landscape the FAB shifts sideways by
 * the calendar's width, to the right in RTL and to the left otherwise; in portrait it shifts up by
 * the calendar's height, offset by the calendar's own translation. When the SnackbarContainer has
 * children, the menu collapses and the FAB hides. When the container is empty, a GONE FAB is shown
 * again. An INVISIBLE FAB neither declares nor reacts to these dependencies.
 */
package fish.schedule.todo.reminder.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.calendar.CollapsingCalendar
import fish.schedule.todo.reminder.util.isRtl
import toolkit.android.ui.hideAnimated
import toolkit.android.ui.isLandscape
import toolkit.android.ui.showAnimated

class FabBehavior(context: Context, attrs: AttributeSet?) :
  FloatingActionButton.Behavior(context, attrs) {
  /**
   * Read once, when the behavior is created, from the context passed in by the layout.
   */
  private val rtl: Boolean = context.isRtl

  override fun onDependentViewChanged(
    parent: CoordinatorLayout,
    child: FloatingActionButton,
    dependency: View
  ): Boolean {
    if (child.visibility == View.INVISIBLE) {
      // ignore
    } else if (dependency is CollapsingCalendar) {
      if (child.isLandscape) {
        if (rtl) {
          child.translationX = dependency.translationX + dependency.width
          val fabMenu = child.getTag(R.id.fab_menu) as? FabMenu
          fabMenu?.translationX = dependency.translationX + dependency.width
        } else {
          // For example, a calendar 400 px wide at translationX -100 gives a FAB translationX of
          // -500; in RTL the same calendar gives 300.
          child.translationX = dependency.translationX - dependency.width
          val fabMenu = child.getTag(R.id.fab_menu) as? FabMenu
          fabMenu?.translationX = dependency.translationX - dependency.width
        }
      } else {
        // For example, a calendar 600 px tall at translationY -200 moves the FAB to translationY
        // -800.
        child.translationY = dependency.translationY - dependency.height
        val fabMenu = child.getTag(R.id.fab_menu) as? FabMenu
        fabMenu?.translationY = dependency.translationY - dependency.height
      }
    } else if (dependency is SnackbarContainer) {
      if (dependency.hasChildren) {
        val fabMenu = child.getTag(R.id.fab_menu) as? FabMenu
        fabMenu?.collapse()
        child.hideAnimated(120L)
      } else if (child.visibility == View.GONE) {
        child.showAnimated()
      }
    } else {
      super.onDependentViewChanged(parent, child, dependency)
    }
    return false
  }

  override fun layoutDependsOn(
    parent: CoordinatorLayout,
    child: FloatingActionButton,
    dependency: View
  ): Boolean = when {
    // Checked first, so an INVISIBLE FAB declares no dependencies at all, not even those of the
    // superclass.
    child.visibility == View.INVISIBLE -> false
    dependency is CollapsingCalendar -> true
    dependency is SnackbarContainer -> true
    else -> super.layoutDependsOn(parent, child, dependency)
  }
}
