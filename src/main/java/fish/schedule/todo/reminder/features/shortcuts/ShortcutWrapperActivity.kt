/*
 * Hosts the main layout through a router, hides the bottom navigation bar and always ends by
 * switching to the timeline tab. Only when restoreState reports nothing restored does it read the
 * launching intent, where a "shortcut_type" of "task" or "note" pushes an edit-mode note screen of
 * the matching kind onto that tab before the switch shows it.
 */
package fish.schedule.todo.reminder.features.shortcuts

import android.os.Bundle
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import toolkit.core.extensions.normalizedOrNull
import toolkit.core.extensions.visible
import lib.toolkit.router.Router

class ShortcutWrapperActivity : BaseActivity() {

    private val timelineScreen = TimelinePath()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        window.setBackgroundDrawable(null)

        val fragmentNavigator = createRouter(R.id.fragment_container)
        // Shortcut handling is skipped when state is restored, so a recreated activity does not
        // push a second editor on top of the restored stack.
        if (!restoreState(savedInstanceState)) {
            handleShortcutIntent(fragmentNavigator)
        }
        // The base root is set only when the router reports the timeline path as belonging to the
        // timeline tab.
        if (fragmentNavigator.findTab(timelineScreen) == KEY_TIMELINE) {
            fragmentNavigator.setBaseRoot(KEY_TIMELINE)
        }

        getBottomNavigationBar().run {
            visible = false
            selectByKey(KEY_TIMELINE)
        }
        fragmentNavigator.switchTo(KEY_TIMELINE)
    }

    private fun handleShortcutIntent(fragmentNavigator: Router) {
        // Returns without pushing anything when there is no intent or it lacks the extra; a
        // missing or null-normalized value also returns below.
        val data =
            intent?.takeIf { it.hasExtra("shortcut_type") } ?: return

        // Opens a new task or note editor depending on the shortcut that launched the activity
        val destination =
            when (data.getStringExtra("shortcut_type")?.normalizedOrNull() ?: return) {
                "task" ->
                    NotePath(
                        content =
                            NoteContent(
                                isInEditMode = true,
                                kind = NoteKind.TASK,
                            )
                    )
                "note" ->
                    NotePath(
                        content =
                            NoteContent(
                                isInEditMode = true,
                                kind = NoteKind.LOG,
                            )
                    )
                else -> null
            } ?: return

        // Pushed with show = false because the switchTo call at the end of onCreate is what brings
        // the timeline tab, now topped by the editor, on screen.
        fragmentNavigator.push(
            tab = KEY_TIMELINE,
            path = destination,
            show = false,
        )
    }

    companion object {
        /**
         * Key shared by the tab lookup, the base root, the bottom bar selection and the final
         * switch.
         */
        private const val KEY_TIMELINE = "timeline"
    }
}
