/*
 * Lists the four orders in which one day's timeline items can be sorted; each carries a string
 * resource for its label, which getLabel resolves through a Context.
 */
package fish.schedule.todo.reminder.features.timeline.configuration

import android.content.Context
import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** The order of the items of one day. */
enum class TimelineSortOption(@StringRes private val label: Int) {
    TIMESTAMP_ASC(R.string.sort_time_old_new),
    TIMESTAMP_DESC(R.string.sort_time_new_old),
    PRIORITY_DESC(R.string.sort_priority_high_low),
    PRIORITY_ASC(R.string.sort_priority_low_high);

    fun getLabel(context: Context): String = context.getString(label)
}
