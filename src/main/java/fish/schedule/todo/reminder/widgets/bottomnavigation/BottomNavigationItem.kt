package fish.schedule.todo.reminder.widgets.bottomnavigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One tab of the bottom bar: the router root it selects, its icon and its title. */
class BottomNavigationItem(
    private val key: String,
    @DrawableRes val icon: Int,
    @StringRes val title: Int
) {
    fun key(): String = key
}
