/*
 * Fills the view with a selection highlight color chosen once, at construction, from the current
 * theme and dark-mode state.
 */
package fish.schedule.todo.reminder.widgets.selection

import android.content.Context
import android.util.AttributeSet
import android.view.View

import fish.schedule.todo.reminder.R

import lib.ui.view.ColorUtils
import common.ui.util.ViewUtils

class SelectionBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    View(context, attrs, defStyleAttr) {

    init {
        // In dark mode the background uses the secondary theme color at reduced alpha; otherwise
        // it uses the theme's secondary background color.
        if (ViewUtils.isDarkMode(this)) {
            setBackgroundColor(
                ColorUtils.getThemeColorWithAlpha(
                    this,
                    R.attr.colorSecondary,
                    64,
                ),
            )
        } else {
            setBackgroundColor(ColorUtils.getThemeColor(this, R.attr.backgroundSecondaryColor))
        }
    }
}
