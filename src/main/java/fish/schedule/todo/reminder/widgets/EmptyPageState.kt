package fish.schedule.todo.reminder.widgets

import androidx.annotation.DrawableRes
import toolkit.android.ui.TextSource

/** What an EmptyPageView shows: a title, a message, a button label and an image, each optional. */
data class EmptyPageState(
    val title: TextSource? = null,
    val content: TextSource? = null,
    val cta: TextSource? = null,
    @DrawableRes val imageRes: Int? = null,
)

object EmptyPageStates {
    /** Shows nothing. */
    fun none(): EmptyPageState = EmptyPageState()
}
