/*
 * Polling and the full fetch both run inside locked(), which holds SyncStore.lock and turns a
 * SyncFailure into a null result. The poll cursor polled_since lives in the user preferences as a
 * string, and remember() only moves it forward. Fetched rows go through SyncStore.merge. Only when
 * the server's row is taken are its link tables rebuilt with relink, after the tags, lists and
 * checklists they point to have been stored, so localId can find them.
 */
package fish.schedule.todo.reminder.core.networking.controller

import com.squareup.moshi.Types
import fish.schedule.todo.reminder.core.networking.ApiClient
import fish.schedule.todo.reminder.core.networking.model.BoardListGetResponse
import fish.schedule.todo.reminder.core.networking.model.BoardListHolder
import fish.schedule.todo.reminder.core.networking.model.BoardListsHolder
import fish.schedule.todo.reminder.core.networking.model.BookmarkGetResponse
import fish.schedule.todo.reminder.core.networking.model.ChecklistModel
import fish.schedule.todo.reminder.core.networking.model.FullSyncRequest
import fish.schedule.todo.reminder.core.networking.model.GetNote
import fish.schedule.todo.reminder.core.networking.model.GetRepeatingTaskResponse
import fish.schedule.todo.reminder.core.networking.model.NoteGetResponse
import fish.schedule.todo.reminder.core.networking.model.PolledId
import fish.schedule.todo.reminder.core.networking.model.PolledItems
import fish.schedule.todo.reminder.core.networking.model.Polling
import fish.schedule.todo.reminder.core.networking.model.ReminderGetResponse
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Polls the server for changes made elsewhere: once on start() and then every 15 minutes until
 * stop(), while a notes screen is in front. A poll names the notes changed on the server since
 * the last one; those whose synced_at differs from the local copy are fetched and merged
 * (SyncStore.merge). pullAll brings down the whole account after a log-in.
 */
class PollingSyncController private constructor() {
    companion object {
        val instance: PollingSyncController by lazy { PollingSyncController() }
        /**
         * 15 × 60 × 1000 = 900000 ms. The wait counts from the end of each poll, so polls start at
         * least this far apart.
         */
        private const val INTERVAL_MS = 15 * 60 * 1000L
        /**
         * Preferences key of the poll cursor: the newest synced_at seen, as a string.
         */
        private const val SINCE = "polled_since"
        /**
         * The poll reply is read as a JSON object of name → list of PolledId; only the "notes"
         * entry is used.
         */
        private val POLLING_TYPE = Types.newParameterizedType(
            Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, PolledId::class.java)
        )

        fun instance(): PollingSyncController = instance
    }

    private var job: Job? = null

    fun start() {
        // A start() while the loop is still active returns without launching another.
        if (job?.isActive == true) return
        job = GlobalScope.launch(Dispatchers.IO) {
            // stop() cancels the job: isActive ends the loop, and delay throws at once during the
            // wait.
            while (isActive) {
                // A failed poll returns null and the loop goes on.
                poll()
                delay(INTERVAL_MS)
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    /** (whether a poll ran, what it reported; null when it failed). Nobody signed in means no poll. */
    suspend fun poll(): Pair<Boolean, Polling?> {
        // No lock and no request when nobody is signed in.
        if (UserSession.instance.current().user() == null) return false to null
        return locked {
            // With no stored cursor the query sends since=0.
            val since = UserSession.preferences().getString(SINCE, "0")
            val polled = ApiClient.get<Map<String, List<PolledId>>>("${ApiClient.POLLING}?since=$since", POLLING_TYPE).orThrow()
            val polling = Polling(polled["notes"]?.let { PolledItems(it) })
            val items = polling.notes()?.items().orEmpty()
            // A note is fetched when no local row has its server id, or when the local synced_at
            // differs: local 12.5 against polled 12.5 is skipped, while a missing row or a null
            // synced_at is fetched.
            val changed = items.filter { item ->
                val local = SyncStore.rows("SELECT synced_at FROM note WHERE server_id = ?", item.serverId).firstOrNull()
                (local?.get("synced_at") as Number?)?.toDouble() != item.syncedAt
            }
            // All changed notes come in one request.
            if (changed.isNotEmpty()) fetchNotes(changed.map { it.serverId })
            // The cursor moves only after fetchNotes succeeds. If the fetch throws, the same notes
            // are polled again. When none needed fetching, the cursor still moves to the newest
            // synced_at.
            items.maxOfOrNull { it.syncedAt }?.let { remember(it) }
            polling
        }.let { true to it }
    }

    /** Fetches every row of the account (after a log-in); false when a request failed. */
    suspend fun pullAll(): Boolean = locked {
        // Board lists are stored first so the board_list_note links of the notes resolve to local
        // ids. fetchNotes gets null in place of the poll's id list.
        storeLists(ApiClient.post<BoardListGetResponse>(ApiClient.fetch(ApiClient.BOARD_LISTS), FullSyncRequest()).orThrow())
        fetchNotes(null)
        fetchReminders()
        fetchTemplates()
        fetchRepeatingTasks()
        // True only when every step finished. A failure in any step makes locked() return null, so
        // the result is false, and rows already stored stay.
        true
    } ?: false

    /**
     * The Mutex is not reentrant, so block must not call poll() or pullAll().
     */
    private suspend fun <T> locked(block: suspend () -> T): T? = SyncStore.lock.withLock {
        withIo {
            try {
                block()
            } catch (e: SyncFailure) {
                Logger.warn { "fetch failed: ${e.message}" }
                null
            }
        }
    }

    private fun remember(syncedAt: Double) {
        // Compared as numbers: a stored 12.5 and a new 12.0 leave the cursor at 12.5.
        val since = UserSession.preferences().getString(SINCE, "0").toDouble()
        if (syncedAt > since) UserSession.preferences().putString(SINCE, syncedAt.toString())
    }

    /**
     * Tags are stored before their rows so tagIds() can map server ids to local ids.
     */
    private fun storeTags(holder: BoardListHolder) = holder.tags?.forEach { SyncStore.merge("tag", SyncStore.values(it)) }

    private fun storeLists(holder: BoardListsHolder) = holder.lists?.forEach {
        // The model's is_archived key goes back to the archived column.
        SyncStore.merge("board_list", SyncStore.values(it, mapOf("is_archived" to "archived")))
    }

    /** Stores the checklist and its items; its local id. */
    private fun storeChecklist(model: ChecklistModel): String {
        // The checklist row goes in before its items.
        SyncStore.merge("checklist", SyncStore.values(model.checklist))
        model.items.forEach { SyncStore.merge("checklist_item", SyncStore.values(it)) }
        return model.checklist.id
    }

    /** Makes the link table tie ownId to exactly the targets (local ids). */
    private fun relink(link: String, ownColumn: String, ownId: String, targetColumn: String, targets: List<String>) {
        // Deleting first drops links the server no longer has, so the table ends with exactly
        // targets.
        SyncStore.execute("DELETE FROM $link WHERE $ownColumn = ?", ownId)
        targets.forEach { SyncStore.link(link, mapOf(ownColumn to ownId, targetColumn to it)) }
    }

    /**
     * Server ids with no local row are dropped: [3, 7] with only tag 3 stored gives one local id.
     */
    private fun tagIds(serverIds: List<Int>?) = serverIds.orEmpty().mapNotNull { SyncStore.localId("tag", it) }

    private suspend fun fetchNotes(serverIds: List<Int>?) {
        val response = ApiClient.post<NoteGetResponse>(ApiClient.fetch(ApiClient.NOTES), FullSyncRequest(noteIds = serverIds)).orThrow()
        storeTags(response)
        storeLists(response)
        response.notes.forEach { storeNote(it) }
        // Server-deleted notes are only flagged, not removed.
        response.deletedIds?.forEach { SyncStore.execute("UPDATE note SET is_deleted = 1 WHERE server_id = ?", it) }
        // Notes without a syncedAt do not move the cursor.
        response.notes.mapNotNull { it.note.syncedAt }.maxOrNull()?.let { remember(it) }
    }

    private fun storeNote(remote: GetNote) {
        // The row is matched by the id from the device that created it, not by server_id.
        val id = remote.note.id
        // A newer local edit wins, with its links.
        if (!SyncStore.merge("note", SyncStore.values(remote.note))) return
        relink("note_tag", "note_id", id, "tag_id", tagIds(remote.tags))
        relink("note_checklist", "note_id", id, "checklist_id", listOfNotNull(remote.checklist?.let { storeChecklist(it) }))
        // The board link is rebuilt. A list with no local row leaves the note in no list.
        SyncStore.execute("DELETE FROM board_list_note WHERE note_id = ?", id)
        remote.list?.let { order ->
            SyncStore.localId("board_list", order.listId)?.let {
                SyncStore.link("board_list_note", mapOf("note_id" to id, "board_list_id" to it, "list_order" to order.order))
            }
        }
        SyncStore.execute("DELETE FROM note_reminder WHERE note_id = ?", id)
        remote.reminders?.forEach {
            // With no localId the reminder gets "server-" plus its server id, so server id 42
            // gives server-42, and a later fetch replaces the same row.
            val reminderId = it.localId ?: "server-${it.id}"
            // link() inserts with replace, so this also upserts the reminder row itself;
            // created_at is set to now each time.
            SyncStore.link(
                "single_reminder",
                mapOf("id" to reminderId, "timestamp" to it.startTime, "type" to 0, "relative_time" to it.pattern, "created_at" to System.currentTimeMillis())
            )
            SyncStore.link("note_reminder", mapOf("reminder_id" to reminderId, "note_id" to id))
        }
    }

    private suspend fun fetchReminders() {
        val response = ApiClient.post<ReminderGetResponse>(ApiClient.fetch(ApiClient.REMINDERS), FullSyncRequest()).orThrow()
        storeTags(response)
        response.reminders.forEach {
            // When the local row wins, its tag links are kept as well.
            if (SyncStore.merge("reminder", SyncStore.values(it.reminder))) {
                relink("reminder_tag", "reminder_id", it.reminder.id, "tag_id", tagIds(it.tags))
            }
        }
    }

    private suspend fun fetchTemplates() {
        val response = ApiClient.post<BookmarkGetResponse>(ApiClient.fetch(ApiClient.TEMPLATES), FullSyncRequest()).orThrow()
        storeTags(response)
        response.bookmarks.forEach {
            val id = it.bookmark.id
            if (SyncStore.merge("bookmark", SyncStore.values(it.bookmark))) {
                relink("bookmark_tag", "bookmark_id", id, "tag_id", tagIds(it.tags))
                // The checklist is stored before the link to it is written.
                relink("bookmark_checklist", "bookmark_id", id, "checklist_id", listOfNotNull(it.checklist?.let { c -> storeChecklist(c) }))
            }
        }
    }

    private suspend fun fetchRepeatingTasks() {
        val response = ApiClient.post<GetRepeatingTaskResponse>(ApiClient.fetch(ApiClient.REPEATING_TASKS), FullSyncRequest()).orThrow()
        storeTags(response)
        storeLists(response)
        response.tasks.forEach {
            val id = it.task.id
            // return@forEach skips only this task; a kept local edit keeps its links and pattern.
            if (!SyncStore.merge("repeating_task", SyncStore.values(it.task))) return@forEach
            relink("repeating_task_tag", "rtask_id", id, "tag_id", tagIds(it.tags))
            relink("repeating_task_checklist", "rtask_id", id, "checklist_id", listOfNotNull(it.checklist?.let { c -> storeChecklist(c) }))
            // A task with no list, or a list with no local row, ends with no board link.
            relink("board_list_rtask", "rtask_id", id, "board_list_id", listOfNotNull(SyncStore.localId("board_list", it.boardList?.listId)))
            SyncStore.execute("DELETE FROM repeating_task_reminder_pattern WHERE rtask_id = ?", id)
            // At most one pattern row per task: the old one is deleted first.
            it.reminder?.let { pattern -> SyncStore.execute("INSERT INTO repeating_task_reminder_pattern (rtask_id, pattern) VALUES (?, ?)", id, pattern) }
        }
    }
}
