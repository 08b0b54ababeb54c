package fish.schedule.todo.reminder.features.purchases.widgets

import android.content.Context
import androidx.core.content.ContextCompat
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.purchases.FreemiumMessageHelper
import toolkit.android.theme.colorFromAttr
import toolkit.android.ui.TextSource
import toolkit.android.ui.textOf
import toolkit.android.ui.textRes

/** What the free quota message shows: the share of the quota used (0..100), its colour and label, and the message. */
class QuotaContent(val progress: Int, val progressColor: Int, val progressText: String, val message: TextSource) {
    companion object {
        /** The items a quota counts. */
        enum class QuotaType { REPEATING_REMINDER, REPEATING_TASK }

        object Kind {
            val REPEATING_TASK = QuotaType.REPEATING_TASK
        }

        /** count of the helper's free quota used: e.g. 2 of 3 gives 66, "2/3"; the quota reached turns the colour to the warning one. */
        fun create(context: Context, freeTrialHelper: FreemiumMessageHelper, featureType: QuotaType, count: Int): QuotaContent {
            val limit = freeTrialHelper.limit
            val progress = if (limit <= 0) 100 else (count.coerceAtLeast(0) * 100 / limit).coerceAtMost(100)
            val color = if (count >= limit) ContextCompat.getColor(context, R.color.quota_reached)
                else colorFromAttr(context, R.attr.colorSecondary)
            val message = if (featureType == QuotaType.REPEATING_REMINDER) R.string.free_quota_reminders_message
                else R.string.free_quota_repeating_tasks_message
            return QuotaContent(progress, color, "$count/$limit", textOf(context.getString(message, limit)))
        }

        fun buildContent(context: Context, freeTrialHelper: FreemiumMessageHelper, screen: QuotaType, count: Int) =
            create(context, freeTrialHelper, screen, count)

        /** The message of a feature that has no count: what buying it gives. */
        fun forFeature(context: Context, helper: FreemiumMessageHelper): QuotaContent =
            QuotaContent(0, colorFromAttr(context, R.attr.colorSecondary), "", textRes(helper.featureType.descriptionRes))
    }

    object Factory {
        object Screen {
            val REPEATING_TASK = QuotaType.REPEATING_TASK
        }
    }
}
