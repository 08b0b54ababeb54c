/*
 * Filters the dated notes for export and writes them as a CSV file. LoadExportData loads every
 * dated note once into notes, sorted by time, and supplies the date formats; it must run before
 * ExportCsv, which does nothing while dateFormats is empty. Every change to the filter, whether
 * from an action or from tags published under tags_selected, goes through update, which recomputes
 * logs from notes so that logs always match the filter shown. ExportCsv writes those logs with
 * CsvWriter into the cache directory and emits ShareFile or Error.
 */
package fish.schedule.todo.reminder.features.settings.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.note.NoteRepository
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * What the export takes: the notes of the timeline (logs) from dateAfter to dateBefore (both
 * included, either open) with any of tags (all notes with none), each dated in
 * dateFormats[selectedDateFormat].
 */
data class ExportDataState(
    val isReady: Boolean = false,
    val logs: List<Note>? = null,
    val logCount: Int = 0,
    val dateBefore: LocalDate? = null,
    val dateAfter: LocalDate? = null,
    val tags: List<MiniTag> = emptyList(),
    val dateFormats: List<DateTimeFormatter> = emptyList(),
    val selectedDateFormat: Int = 0
)

sealed class ExportDataAction {
    object LoadExportData : ExportDataAction()

    /**
     * isBefore sets the upper bound (dateBefore); otherwise the date becomes the lower bound
     * (dateAfter).
     */
    class SetDateRange(val date: LocalDate, val isBefore: Boolean) : ExportDataAction()

    class ClearDate(val isBefore: Boolean) : ExportDataAction()

    /** A tag of the filter was tapped: it leaves the filter. */
    class ToggleTag(val tag: MiniTag) : ExportDataAction()

    /**
     * An index into dateFormats; a position outside it makes export do nothing.
     */
    class SelectDateFormat(val position: Int) : ExportDataAction()

    object ExportCsv : ExportDataAction()
}

sealed class ExportDataEvent : TransientEvent {
    /** The CSV is written in the cache directory under fileName. */
    class ShareFile(val fileName: String) : ExportDataEvent()

    /**
     * Writing the file failed with an IOException.
     */
    object Error : ExportDataEvent()
}

/** Writes rows of CSV (RFC 4180): a field with a comma, quote or line break is quoted, its quotes doubled. */
object CsvWriter {
    /**
     * For example, a,b becomes "a,b", and say "hi" becomes "say ""hi""" with its quotes doubled; a
     * field with none of these characters is written as it is.
     */
    fun escape(field: String): String =
        if (field.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + field.replace("\"", "\"\"") + "\"" else field

    /**
     * Each row ends with CRLF, as RFC 4180 sets out.
     */
    fun row(fields: List<String>): String = fields.joinToString(",") { escape(it) } + "\r\n"

    /** A header row, then a row per note: its date and time, title, description, kind, done and tags. */
    fun notes(notes: List<Note>, format: DateTimeFormatter): String = buildString {
        append(row(listOf("date", "title", "description", "type", "done", "tags")))
        notes.forEach { note ->
            val date = note.dateTime?.atZone(ZoneId.systemDefault())?.let { format.format(it) }.orEmpty()
            val type = if (note.kind == NoteKind.TASK) "task" else "note"
            // Tag names are joined with semicolons, so tags work and home give work;home, one
            // field that needs no quotes.
            append(row(listOf(date, note.title, note.description, type, note.isDone.toString(), note.tags.joinToString(";") { it.name })))
        }
    }
}

class ExportDataViewModel(private val cacheDir: File) : BaseViewModel<ExportDataState>() {
    /**
     * Every dated note, unfiltered; update derives logs from this list, so it must be loaded
     * before logs mean anything.
     */
    private var notes: List<Note> = emptyList()

    init {
        // update returns early while state is null, so this empty state has to exist before any
        // action arrives.
        setState(ExportDataState())
    }

    /**
     * Replaces the whole tag filter with the tags published under tags_selected; a value that is
     * not a list is ignored, and entries that are not MiniTags are dropped.
     */
    private val tagsSelected = Analytics.instance.subscribe("tags_selected") { value ->
        val tags = (value as? List<*>)?.filterIsInstance<MiniTag>() ?: return@subscribe
        Analytics.instance.logEvent("tags_selected", EventParams.empty())
        update { it.copy(tags = tags) }
    }

    override fun dispatch(action: Any) {
        when (action) {
            ExportDataAction.LoadExportData -> viewModelScope.launch {
                // Notes without a date are dropped here, since the date filter could not place
                // them; the update below then computes logs for the current filter.
                notes = NoteRepository.notes().filter { it.date != null }.sortedBy { it.dateTime }
                // The third pattern uses 12-hour time with an AM/PM marker.
                val formats = listOf("yyyy-MM-dd HH:mm", "dd/MM/yyyy HH:mm", "MM/dd/yyyy hh:mm a").map { DateTimeFormatter.ofPattern(it) }
                update { it.copy(isReady = true, dateFormats = formats) }
            }
            is ExportDataAction.SetDateRange -> update { if (action.isBefore) it.copy(dateBefore = action.date) else it.copy(dateAfter = action.date) }
            is ExportDataAction.ClearDate -> update { if (action.isBefore) it.copy(dateBefore = null) else it.copy(dateAfter = null) }
            is ExportDataAction.ToggleTag -> update { state -> state.copy(tags = state.tags.filter { it.id != action.tag.id }) }
            is ExportDataAction.SelectDateFormat -> update { it.copy(selectedDateFormat = action.position) }
            ExportDataAction.ExportCsv -> export()
        }
    }

    /** Applies change and takes the notes it filters to. */
    private fun update(change: (ExportDataState) -> ExportDataState) {
        // Nothing happens before a state exists.
        val next = change(state ?: return)
        // Both bounds include their day: with dateAfter and dateBefore on the same day, only notes
        // of that day pass. A note passes the tag test when it shares at least one tag id with the
        // filter, and an empty filter passes every note.
        val logs = notes.filter { note ->
            val date = note.date ?: return@filter false
            (next.dateAfter == null || !date.isBefore(next.dateAfter)) &&
                (next.dateBefore == null || !date.isAfter(next.dateBefore)) &&
                (next.tags.isEmpty() || note.tags.any { tag -> next.tags.any { it.id == tag.id } })
        }
        // logCount always equals the size of logs.
        val updated = next.copy(logs = logs, logCount = logs.size)
        // The spinner reports its selection back on each bind; an unchanged state is not set again.
        if (updated != state) setState(updated)
    }

    private fun export() = viewModelScope.launch {
        val state = state ?: return@launch
        // Without a chosen format, for example before LoadExportData has supplied the list, no
        // file is written.
        val format = state.dateFormats.getOrNull(state.selectedDateFormat) ?: return@launch
        // A timestamp in the name gives each export its own file.
        val fileName = "notes_" + DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now()) + ".csv"
        try {
            // Written on the IO dispatcher; an empty logs list still yields a file holding only
            // the header row.
            withContext(Dispatchers.IO) { File(cacheDir, fileName).writeText(CsvWriter.notes(state.logs.orEmpty(), format)) }
            emit(ExportDataEvent.ShareFile(fileName))
        } catch (e: IOException) {
            emit(ExportDataEvent.Error)
        }
    }

    /**
     * Ends the tags_selected subscription with the ViewModel.
     */
    override fun onCleared() = tagsSelected.dispose()
}

class ExportDataViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ExportDataViewModel(ReflogApp.instance.cacheDir) as T
}
