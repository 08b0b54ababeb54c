/*
 * Reads changed rows through SyncStore, adds the server ids of the rows they link to, posts them
 * in one request per table (one per task for repeating tasks) and writes each acknowledgement
 * back. Every push runs under SyncStore.lock, so it never overlaps a poll from
 * PollingSyncController. A failed request throws SyncFailure out of push(), which stops the tables
 * after it and hands the error to the caller of sync(). start() and stop() own the single
 * background job.
 */
package fish.schedule.todo.reminder.core.networking.controller

import fish.schedule.todo.reminder.core.db.entity.Bookmark
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.RepeatingTask
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.controller.SyncStore.CHANGED
import fish.schedule.todo.reminder.core.networking.model.BoardListModel
import fish.schedule.todo.reminder.core.networking.model.BoardListOrder
import fish.schedule.todo.reminder.core.networking.model.BoardListUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.BoardListUpdateResponse
import fish.schedule.todo.reminder.core.networking.model.BookmarkUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.BookmarkUpdateResponse
import fish.schedule.todo.reminder.core.networking.model.CreateRepeatingTaskRequest
import fish.schedule.todo.reminder.core.networking.model.CreateRepeatingTaskResponse
import fish.schedule.todo.reminder.core.networking.model.NBoardList
import fish.schedule.todo.reminder.core.networking.model.NoteUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.NotesUpdateResponse
import fish.schedule.todo.reminder.core.networking.model.ReminderToPush
import fish.schedule.todo.reminder.core.networking.model.ReminderUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.ReminderUpdateResponse
import fish.schedule.todo.reminder.core.networking.model.RepeatingTaskBoardList
import fish.schedule.todo.reminder.core.networking.model.TagUpdateRequest
import fish.schedule.todo.reminder.core.networking.model.TagUpdateResponse
import fish.schedule.todo.reminder.core.networking.model.UpdateBookmark
import fish.schedule.todo.reminder.core.networking.model.UpdateChecklist
import fish.schedule.todo.reminder.core.networking.model.UpdateChecklistRequest
import fish.schedule.todo.reminder.core.networking.model.UpdateChecklistResponse
import fish.schedule.todo.reminder.core.networking.model.UpdateError
import fish.schedule.todo.reminder.core.networking.model.UpdateNote
import fish.schedule.todo.reminder.core.networking.model.UpdateReminder
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Pushes local changes to the server: once on start(), while a notes screen is in front, and
 * from the sync workers. Rows go in the order the later ones name the earlier by server id:
 * tags, board lists and checklists before the notes, reminders, templates and repeating tasks.
 * Each acknowledgement sets the row's server_id and synced_at.
 */
class FullSyncController private constructor() {
    companion object {
        /**
         * by lazy creates the one instance on first access and, in its default mode, does so under
         * a lock.
         */
        val instance: FullSyncController by lazy { FullSyncController() }

        /**
         * The same instance, for callers that use a function.
         */
        fun instance(): FullSyncController = instance
    }

    /**
     * The job launched by start(); only start() and stop() set it.
     */
    private var job: Job? = null

    fun start() {
        // A start() while the earlier job is still active returns without launching another.
        if (job?.isActive == true) return
        // GlobalScope ties the job to no screen; stop() is what cancels it.
        job = GlobalScope.launch(Dispatchers.IO) { syncAll() }
    }

    fun stop() {
        job?.cancel()
        // Dropping the reference lets the next start() launch at once.
        job = null
    }

    /** (whether a sync ran, its error). Nobody signed in means no sync. */
    suspend fun sync(): Pair<Boolean, Throwable?> {
        // No lock is taken and no request is made when nobody is signed in.
        if (UserSession.instance.current().user() == null) return false to null
        // PollingSyncController takes the same Mutex, which is not reentrant, so nothing inside
        // push() may call sync() or a poll.
        return SyncStore.lock.withLock {
            withIo {
                try {
                    // A failure stops push() at that table: tables already pushed keep their
                    // acknowledgements, and the rest stay changed, so the next run sends them.
                    push()
                    true to null
                } catch (e: SyncFailure) {
                    Logger.warn { "push failed: ${e.message}" }
                    // Only SyncFailure is caught; any other exception, cancellation included, goes
                    // to the caller. The pair still says a sync ran.
                    true to e
                }
            }
        }
    }

    suspend fun syncAll() {
        // The result is dropped; start() uses this.
        sync()
    }

    /**
     * Order matters: tags, board lists and checklists get their server_id before the rows that
     * name them, because linked() keeps only targets whose server_id is set. A note linked to a
     * tag created in the same run therefore carries that tag.
     */
    private suspend fun push() {
        pushTags()
        pushBoardLists()
        pushChecklists()
        pushNotes()
        pushReminders()
        pushTemplates()
        pushRepeatingTasks()
    }

    /** The server ids of the rows of target that the link table ties to ownId. */
    private fun linked(link: String, ownColumn: String, ownId: String, target: String, targetColumn: String): List<Int> =
        SyncStore.serverIds(
            "SELECT t.server_id FROM $target t JOIN $link l ON l.$targetColumn = t.id WHERE l.$ownColumn = ? AND t.server_id IS NOT NULL",
            ownId
        )

    /**
     * Per-row errors are only logged; rows the reply does not acknowledge keep their synced_at and
     * stay changed for the next run.
     */
    private fun logErrors(errors: List<UpdateError>?) = errors?.forEach { Logger.warn { "sync error ${it.type} ${it.id}: ${it.error}" } }

    private suspend fun pushTags() {
        val tags = SyncStore.entities(Tag::class.java, "SELECT * FROM tag WHERE $CHANGED")
        // No request when nothing changed.
        if (tags.isEmpty()) return
        // orThrow turns a failed request into SyncFailure, which ends the whole push.
        val response = ApiClient.post<TagUpdateResponse>(ApiClient.TAGS, TagUpdateRequest(tags)).orThrow()
        // A tag reply without a serverId or a syncedAt is not acknowledged and stays changed;
        // return@forEach leaves only that tag's lambda.
        response.tags.forEach { SyncStore.acknowledge("tag", it.id, it.serverId ?: return@forEach, it.updatedAt, it.syncedAt ?: return@forEach) }
        logErrors(response.errors)
    }

    private suspend fun pushBoardLists() {
        // The column is archived, but the model's JSON key is is_archived, so the alias lets the
        // Moshi adapter fill it.
        val lists = SyncStore.entities(NBoardList::class.java, "SELECT *, archived AS is_archived FROM board_list WHERE $CHANGED")
        if (lists.isEmpty()) return
        val response = ApiClient.post<BoardListUpdateResponse>(ApiClient.BOARD_LISTS, BoardListUpdateRequest(lists.map { BoardListModel(it) })).orThrow()
        response.lists.forEach { SyncStore.acknowledge("board_list", it.id, it.serverId, it.updatedAt, it.syncedAt) }
        logErrors(response.errors)
    }

    private suspend fun pushChecklists() {
        // A checklist goes when it changed or any of its items did, so an edit to one item still
        // reaches the server with its parent.
        val checklists = SyncStore.entities(
            Checklist::class.java,
            "SELECT * FROM checklist WHERE $CHANGED OR id IN (SELECT checklist_id FROM checklist_item WHERE $CHANGED)"
        )
        if (checklists.isEmpty()) return
        val updates = checklists.map {
            // Only the changed items go with each checklist: a checklist of 5 items with 1 edited
            // sends that 1.
            UpdateChecklist(it, SyncStore.entities(ChecklistItem::class.java, "SELECT * FROM checklist_item WHERE checklist_id = ? AND $CHANGED", it.id))
        }
        val response = ApiClient.post<UpdateChecklistResponse>(ApiClient.CHECKLISTS, UpdateChecklistRequest(updates)).orThrow()
        // The checklist and each returned item are acknowledged separately, each with its own
        // serverId and syncedAt.
        response.checklists.forEach { pushed ->
            pushed.checklist.let { SyncStore.acknowledge("checklist", it.id, it.serverId, it.updatedAt, it.syncedAt) }
            pushed.items.forEach { SyncStore.acknowledge("checklist_item", it.id, it.serverId, it.updatedAt, it.syncedAt) }
        }
        logErrors(response.errors)
    }

    private suspend fun pushNotes() {
        val notes = SyncStore.entities(Note::class.java, "SELECT * FROM note WHERE $CHANGED")
        if (notes.isEmpty()) return
        // Each note carries its links as server ids, so targets that were never synced are left
        // out.
        val updates = notes.map { note ->
            val reminders = SyncStore.rows(
                "SELECT r.* FROM single_reminder r JOIN note_reminder l ON l.reminder_id = r.id WHERE l.note_id = ?", note.id
            ).map { ReminderToPush(it["id"] as String, it["timestamp"] as Long, it["relative_time"] as String?) }
            // Only the first link row counts. list_order is read as a Number because the column
            // may hold an integer or a real.
            val list = SyncStore.rows(
                "SELECT b.server_id, l.list_order FROM board_list_note l JOIN board_list b ON b.id = l.board_list_id WHERE l.note_id = ? AND b.server_id IS NOT NULL",
                note.id
            ).firstOrNull()?.let { BoardListOrder((it["server_id"] as Long).toInt(), (it["list_order"] as Number).toDouble()) }
            // Only the first linked checklist is sent.
            UpdateNote(
                note = note,
                tags = linked("note_tag", "note_id", note.id, "tag", "tag_id"),
                reminders = reminders,
                checklistId = linked("note_checklist", "note_id", note.id, "checklist", "checklist_id").firstOrNull(),
                list = list
            )
        }
        val response = ApiClient.post<NotesUpdateResponse>(ApiClient.NOTES, NoteUpdateRequest(updates)).orThrow()
        response.notes.forEach { SyncStore.acknowledge("note", it.id, it.serverId, it.updatedAt, it.syncedAt) }
        logErrors(response.errors)
    }

    private suspend fun pushReminders() {
        // Reminders with skip_sync set are never pushed, even when changed.
        val reminders = SyncStore.entities(Reminder::class.java, "SELECT * FROM reminder WHERE skip_sync = 0 AND $CHANGED")
        if (reminders.isEmpty()) return
        // Each reminder carries the server ids of its tags.
        val updates = reminders.map { UpdateReminder(it, linked("reminder_tag", "reminder_id", it.id, "tag", "tag_id")) }
        val response = ApiClient.post<ReminderUpdateResponse>(ApiClient.REMINDERS, ReminderUpdateRequest(updates)).orThrow()
        response.reminders.forEach { SyncStore.acknowledge("reminder", it.id, it.serverId, it.updatedAt, it.syncedAt) }
        logErrors(response.errors)
    }

    private suspend fun pushTemplates() {
        // Templates are the bookmark rows.
        val bookmarks = SyncStore.entities(Bookmark::class.java, "SELECT * FROM bookmark WHERE $CHANGED")
        if (bookmarks.isEmpty()) return
        // Each template carries its tags and at most one checklist.
        val updates = bookmarks.map {
            UpdateBookmark(
                it,
                linked("bookmark_tag", "bookmark_id", it.id, "tag", "tag_id"),
                linked("bookmark_checklist", "bookmark_id", it.id, "checklist", "checklist_id").firstOrNull()
            )
        }
        val response = ApiClient.post<BookmarkUpdateResponse>(ApiClient.TEMPLATES, BookmarkUpdateRequest(updates)).orThrow()
        response.bookmarks.forEach { SyncStore.acknowledge("bookmark", it.id, it.serverId, it.updatedAt, it.syncedAt) }
        logErrors(response.errors)
    }

    /** One request a task; the app makes the task's notes itself, so the server makes none. */
    private suspend fun pushRepeatingTasks() {
        // Each changed task is its own POST. A failure throws out of the loop, leaving this task
        // and the later ones changed.
        SyncStore.entities(RepeatingTask::class.java, "SELECT * FROM repeating_task WHERE $CHANGED").forEach { task ->
            val request = CreateRepeatingTaskRequest(
                task = task,
                tagsToCreate = emptyList(),
                checklistToCreate = null,
                boardListToCreate = null,
                tagIds = linked("repeating_task_tag", "rtask_id", task.id, "tag", "tag_id"),
                checklistId = linked("repeating_task_checklist", "rtask_id", task.id, "checklist", "checklist_id").firstOrNull(),
                reminder = SyncStore.rows("SELECT pattern FROM repeating_task_reminder_pattern WHERE rtask_id = ?", task.id)
                    .firstOrNull()?.get("pattern") as String?,
                boardList = linked("board_list_rtask", "rtask_id", task.id, "board_list", "board_list_id").firstOrNull()
                    ?.let { RepeatingTaskBoardList(it) },
                skipInstantGeneration = true
            )
            // skipInstantGeneration in the request keeps the server from making notes; the reply's
            // task sits inside a task wrapper.
            val pushed = ApiClient.post<CreateRepeatingTaskResponse>(ApiClient.REPEATING_TASKS, request).orThrow().task.task
            // Missing serverId or syncedAt skips only this task's acknowledgement.
            SyncStore.acknowledge("repeating_task", pushed.id, pushed.serverId ?: return@forEach, pushed.updatedAt, pushed.syncedAt ?: return@forEach)
        }
    }
}
