/*
 * Activity that receives content shared into the app. It sets up the main layout with a router,
 * calls disappear on the bottom nav bar if present, and opens the "timeline" tab. On a fresh start
 * the tab's root comes from parseIntent, which turns plain-text shares into a NotePath and
 * otherwise gives a TimelinePath. When restoreState reports a restored state, the root is not
 * replaced.
 */
package fish.schedule.todo.reminder.features.receiver

import android.content.Intent
import android.os.Bundle
import android.view.View
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseActivity
import fish.schedule.todo.reminder.features.note.NoteContent
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import lib.toolkit.router.Path
import lib.toolkit.router.Router
import lib.core.ui.disappear

class IntentReceiverActivity : BaseActivity() {


    private fun parseIntent(intent: Intent?): Path<*> {
        // A null intent or any type other than text/plain falls through to TimelinePath.
        if (intent != null && intent.type == "text/plain") {
            when (intent.action) {
                Intent.ACTION_VIEW -> {
                    val data = intent.data
                    if (data != null) {
                        // The whole stream is read as text. If openInputStream returns null,
                        // content is null, and a blank or null result gives TimelinePath.
                        val content = contentResolver.openInputStream(data)
                            ?.reader()?.readText()
                        if(!content.isNullOrBlank()){
                            return NotePath(content = NoteContent(note = content, wasShared = true))
                        }

                    }
                }
                Intent.ACTION_SEND -> {
                    val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                    val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                    // The subject may be null and becomes the note title as is. Missing or blank
                    // text, such as "   ", falls back to TimelinePath.
                    if (!text.isNullOrBlank()) {
                        return NotePath(content = NoteContent(title = subject, note = text, wasShared = true))
                    }
                }
            }
        }

        return TimelinePath()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val router : Router = createRouter(R.id.fragment_container)
        // The lookup is nullable, so a layout without the bar skips this step.
        findViewById<View?>(R.id.bottom_nav_bar)?.disappear(false)
        val restored = restoreState(savedInstanceState)
        if(!restored){
            router.setRoot("timeline", parseIntent(intent), true)
        }
        // This runs in both the restored and the fresh case.
        router.switchTo("timeline")
    }
}
