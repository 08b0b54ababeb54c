package fish.schedule.todo.reminder.features.purchases.showcase

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import lib.toolkit.router.Path

/** A premium feature on the showcase: its icon, name and what it gives. */
data class ShowcaseItem(@DrawableRes val icon: Int, @StringRes val title: Int, @StringRes val subtitle: Int)

/** The showcase's header row. */
object ShowcaseHeader

/** The showcase of premium features. */
class ShowcasePath : Path<ShowcaseScreenFragment>() {
    override fun createFragment() = ShowcaseScreenFragment()

    override fun key() = "showcase"
}
