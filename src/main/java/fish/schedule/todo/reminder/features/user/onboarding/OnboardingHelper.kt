package fish.schedule.todo.reminder.features.user.onboarding

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.board.BoardIntent
import fish.schedule.todo.reminder.features.timeline.TimelineAction
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics

/** Shows the onboarding once per install. */
class OnboardingHelper(private val userAnalytics: UserAnalytics) {
    fun shouldShow(): Boolean = !userAnalytics.isFlagSet(SHOWN)

    fun markShown() = userAnalytics.track(SHOWN)

    /** The first timeline shown after the onboarding is scrolled to today, once. */
    fun observeActions(owner: LifecycleOwner, consumer: (TimelineAction) -> Unit) {
        if (userAnalytics.isFlagSet(SHOWN) && !userAnalytics.isFlagSet(TIMELINE_SHOWN) && owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            userAnalytics.track(TIMELINE_SHOWN)
            consumer(TimelineAction.ScrollToToday)
        }
    }

    /**
     * The board's introduction, on its first visit; true when it was shown. Its button asks the
     * board for a first list (through the board's own limits check).
     */
    fun showIfNeeded(fragment: Fragment, dispatch: (BoardIntent) -> Unit): Boolean {
        if (userAnalytics.isFlagSet(BOARD_SHOWN)) return false
        userAnalytics.track(BOARD_SHOWN)
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.board_intro_title)
            .setMessage(R.string.board_intro_message)
            .setPositiveButton(R.string.board_intro_cta) { _, _ ->
                dispatch(BoardIntent.RequestNewList)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return true
    }

    /** The first task done on the board: a word on where done tasks go, once. */
    fun onTaskCompleted(fragment: Fragment) {
        if (userAnalytics.isFlagSet(TASK_DONE_TIP)) return
        userAnalytics.track(TASK_DONE_TIP)
        fragment.view?.let { SnackbarUtils.show(it, R.string.board_done_tip) }
    }

    private companion object {
        const val BOARD_SHOWN = "onboarding_board_shown"
        const val TASK_DONE_TIP = "onboarding_task_done_tip"
        const val SHOWN = "onboarding_shown"
        const val TIMELINE_SHOWN = "onboarding_timeline_shown"
    }
}
