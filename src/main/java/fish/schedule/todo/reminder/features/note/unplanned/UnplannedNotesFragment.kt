/*
 * Lists undated notes, optionally only those of one board list, as timeline rows, and opens a note
 * when its row is tapped. The filter and the title both come from the UnplannedNotesPath the
 * navigator holds. Loading runs in a coroutine after the view is built: the notes are filtered,
 * sorted by last change and turned into entries by TimelineListBuilder, then submitted to the
 * adapter.
 */
package fish.schedule.todo.reminder.features.note.unplanned

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.note.NoteRepository
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.TimelineSettings
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.features.timeline.widget.TimelineAdapter
import fish.schedule.todo.reminder.util.DateFormatter
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import kotlinx.coroutines.launch

/** The notes of UnplannedNotesPath, latest changed first, in the timeline's rows; a tap opens one. */
class UnplannedNotesFragment : BaseFragment() {
    /**
     * This is null when the navigator holds another path. Then the default title shows and no
     * board list filter applies.
     */
    private val path: UnplannedNotesPath? get() = navigator as? UnplannedNotesPath

    override fun getTitle(context: Context): String = path?.name ?: context.getString(R.string.unplanned_notes_screen_name)

    override fun getScreenName(): String = "unplanned notes"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.user_page_screen_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.inject(this)
        // Only the first callback does anything: it opens the tapped note. The other three are
        // empty.
        val adapter = TimelineAdapter({ navigator?.navigate(NotePath(noteId = it.id)) }, {}, {}, {})
        view.findViewById<RecyclerView>(R.id.item_recyclerview).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // The view's lifecycle scope cancels the load when the view is destroyed, so submitList
        // never runs against a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val listId = path?.listId
            // Only notes without a date are kept. When listId is set they must also be in that
            // list; when it is null, every undated note is kept.
            val notes = NoteRepository.notes().filter { it.date == null && (listId == null || it.boardListId == listId) }
            val builder = TimelineListBuilder(requireContext(), DateFormatter.getInstance(), TimelineListOptions(false, true, false))
            // The newest updatedAt comes first, and each note becomes an entry with default
            // TimelineSettings.
            adapter.submitList(notes.sortedByDescending { it.updatedAt }.map { builder.entryOf(it, TimelineSettings()) })
        }
    }
}
