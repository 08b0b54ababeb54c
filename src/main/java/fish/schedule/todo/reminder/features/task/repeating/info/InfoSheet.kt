package fish.schedule.todo.reminder.features.task.repeating.info

import android.content.Context
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import fish.schedule.todo.reminder.widgets.bottomsheet.MaterialBottomSheet

/** How repeating tasks work, in a bottom sheet; once shown, the editor no longer opens it by itself. */
class InfoSheet(private val context: Context) {
    fun show() {
        MaterialBottomSheet.create(context, R.layout.repeating_task_info_sheet_layout).show()
        UserAnalytics.getInstance().track("recurring_task_info_seen")
    }
}
