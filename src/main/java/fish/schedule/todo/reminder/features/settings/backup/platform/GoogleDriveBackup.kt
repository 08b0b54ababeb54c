/*
 * Keeps a Drive copy of the local notes data and reads it back. login must run first: it builds
 * the Drive client kept in drive, and call refuses any Drive work with LOGIN until then. upload
 * and restore both run through call, which moves the work to the IO dispatcher and turns Drive,
 * JSON and network exceptions into a BackupResult. upload gathers changed rows with SQL joins
 * against the gdrive_sync table, writes each as a file and records its file id there. restore
 * downloads every file and merges it back, recording the same link. gdrive_sync is the state both
 * share: its rows decide which items upload skips and which file each item updates.
 */
package fish.schedule.todo.reminder.features.settings.backup.platform

import android.content.Context
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import fish.schedule.todo.reminder.base.events.EventStream
import fish.schedule.todo.reminder.core.db.entity.Bookmark
import fish.schedule.todo.reminder.core.db.entity.Checklist
import fish.schedule.todo.reminder.core.db.entity.ChecklistItem
import fish.schedule.todo.reminder.core.db.entity.Note
import fish.schedule.todo.reminder.core.db.entity.Reminder
import fish.schedule.todo.reminder.core.db.entity.SingleReminder
import fish.schedule.todo.reminder.core.db.entity.Tag
import fish.schedule.todo.reminder.core.networking.controller.SyncStore
import fish.schedule.todo.reminder.core.networking.model.NBoardList
import fish.schedule.todo.reminder.data.json.JsonHelper
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.note.NoteBoardList
import fish.schedule.todo.reminder.features.settings.backup.entity.BoardListModel
import fish.schedule.todo.reminder.features.settings.backup.entity.BookmarkModel
import fish.schedule.todo.reminder.features.settings.backup.entity.ChecklistModel
import fish.schedule.todo.reminder.features.settings.backup.entity.NoteModel
import fish.schedule.todo.reminder.features.settings.backup.entity.SyncEntityType
import fish.schedule.todo.reminder.features.settings.backup.entity.SyncFile
import fish.schedule.todo.reminder.features.settings.backup.entity.SyncItem
import fish.schedule.todo.reminder.features.settings.backup.entity.TagModel
import fish.schedule.todo.reminder.features.settings.backup.entity.UserReminderModel
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.withIo
import java.io.IOException
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Backs the notes half up to the signed-in account's Drive: each note (with its tags, checklist,
 * reminder and board list), tag, reminder, board list and template (bookmark) is one JSON file
 * (a SyncFile) in the app's hidden folder, and gdrive_sync maps each item to its file. upload
 * writes the items changed since they were last written; restore reads every file back in.
 */
class GoogleDriveBackup(private val context: Context) {
    private val loginProvider = GoogleDriveLoginProvider(context)
    /**
     * Null until login() succeeds; while it is null, call() returns LOGIN without touching Drive,
     * so login must come before upload or restore on each instance.
     */
    private var drive: Drive? = null
    /**
     * One Moshi adapter for the SyncFile JSON, used both to serialise in write and to parse in
     * restore.
     */
    private val adapter = JsonHelper.moshi().adapter(SyncFile::class.java)

    /**
     * Refused with TASKITO_LOGIN while the app's own account is signed in. Otherwise it takes the
     * last signed-in Google account, failing with LOGIN when there is none, and builds that
     * account's Drive client.
     */
    suspend fun login(): BackupResult {
        if (UserSession.instance().isLoggedIn()) return BackupResult.failure(BackupError.TASKITO_LOGIN)
        val account = loginProvider.account() ?: return BackupResult.failure(BackupError.LOGIN)
        drive = loginProvider.drive(account)
        return BackupResult.success
    }

    /**
     * The result is sent to uploads whether it succeeded or failed, so screens waiting on a run
     * stop showing progress either way. Items written before a failure keep their gdrive_sync
     * rows, so a later run only sends the rest.
     */
    suspend fun upload(): BackupResult = call { drive ->
        val items = changedItems()
        items.forEach { write(drive, it) }
        // Reached only when every write succeeded; a failed run skips it, so lastBackup keeps the
        // time of the last complete upload.
        PreferencesStoreImpl(context).putLong(LAST_BACKUP_KEY, System.currentTimeMillis())
        Logger.info { "Drive backup: ${items.size} items written" }
    }.also { uploads.send(it) }

    /**
     * Every file is downloaded and parsed before any is stored, so a network or JSON failure
     * partway through stores nothing.
     */
    suspend fun restore(): BackupResult = call { drive ->
        var pageToken: String? = null
        val files = mutableListOf<File>()
        do {
            // Only ids, names and the page token are requested; the loop ends on the first page
            // that returns no nextPageToken.
            val page = drive.files().list().setSpaces(FOLDER).setFields("nextPageToken, files(id, name)")
                .setPageToken(pageToken).execute()
            // A page without a files list adds nothing.
            files += page.files.orEmpty()
            pageToken = page.nextPageToken
        } while (pageToken != null)
        // Each file is paired with its Drive id, which store records as the item's sync_id, so a
        // later upload updates that file instead of making a new one.
        val read = files.map { it.id to adapter.fromJson(drive.files().get(it.id).executeMediaAsInputStream().bufferedReader().readText())!! }
        // Tags and lists first: notes, reminders and templates link to them.
        read.sortedBy { restoreOrder(SyncEntityType.of(it.second.type)) }
            .forEach { (fileId, file) -> store(fileId, file) }
        Logger.info { "Drive restore: ${read.size} items read" }
    }

    /**
     * Tags rank 0 and board lists 1; notes, reminders, bookmarks and types that SyncEntityType.of
     * does not know (null) all rank 2. sortedBy is stable, so files of one rank keep their listing
     * order.
     */
    private fun restoreOrder(type: SyncEntityType?) = when (type) {
        SyncEntityType.TAG -> 0
        SyncEntityType.BOARD_LIST -> 1
        else -> 2
    }

    /** Runs block with the Drive of login(), on the IO dispatcher, turning its exceptions into errors. */
    private suspend fun call(block: (Drive) -> Unit): BackupResult {
        // Checked before switching dispatchers, so no IO work starts without a client.
        val drive = drive ?: return BackupResult.failure(BackupError.LOGIN)
        return withIo {
            // The catch order matters: GoogleJsonResponseException is an IOException, so it must
            // be caught before the IOException clause or every Drive error would come back as
            // NETWORK_ERROR. Moshi's JsonEncodingException is also an IOException. Exceptions of
            // other kinds are not caught here and leave call.
            try {
                block(drive)
                BackupResult.success
            } catch (e: GoogleJsonResponseException) {
                Logger.exception(e)
                BackupResult.failure(
                    when (e.statusCode) {
                        // 401 and 403: the token or scope was refused.
                        401, 403 -> BackupError.AUTH_ERROR
                        // 404: a file id no longer exists on Drive; write has already dropped that
                        // item's record before this is reached.
                        404 -> BackupError.FILE_ID_INVALID
                        else -> BackupError.CALL_ERROR
                    }
                )
            } catch (e: JsonDataException) {
                Logger.exception(e)
                BackupResult.failure(BackupError.JSON_ERROR)
            } catch (e: JsonEncodingException) {
                Logger.exception(e)
                BackupResult.failure(BackupError.JSON_ERROR)
            } catch (e: IOException) {
                // Any other I/O failure, such as a lost connection or a failed read of a file's
                // content.
                Logger.exception(e)
                BackupResult.failure(BackupError.NETWORK_ERROR)
            }
        }
    }

    /** Writes item to its file, made on first write. A file gone from Drive drops its record, so the next run makes it again. */
    private fun write(drive: Drive, item: SyncItem) {
        // The item is serialised before any Drive call, so a serialisation failure changes neither
        // Drive nor gdrive_sync.
        val content = ByteArrayContent.fromString(MIME_TYPE, adapter.toJson(item.toSyncFile()))
        val fileId = item.syncKey
        // A null syncKey means the item has no gdrive_sync row yet: a new file is created in the
        // app folder, named by the item's label.
        val id = if (fileId == null) {
            drive.files().create(File().setName(item.label).setParents(listOf(FOLDER)).setMimeType(MIME_TYPE), content)
                .setFields("id").execute().id
        } else {
            try {
                // An empty File() as metadata replaces only the content, leaving the name and
                // parent as they are.
                drive.files().update(fileId, File(), content).setFields("id").execute().id
            } catch (e: GoogleJsonResponseException) {
                // Dropping the row makes syncKey null on the next run, so that run creates a fresh
                // file; rethrowing ends this run, and call reports it as FILE_ID_INVALID.
                if (e.statusCode == 404) SyncStore.execute("DELETE FROM gdrive_sync WHERE item_id = ?", item.id)
                throw e
            }
        }
        // Records the file id and the time of this write. changed() compares updated_at with
        // synced_at, so the item is skipped from now on until it is edited again.
        SyncStore.link("gdrive_sync", mapOf("item_id" to item.id, "sync_id" to id, "synced_at" to System.currentTimeMillis()))
    }

    /** The rows of table not written to Drive since their last change, with their file (drive_id) and its time (drive_at). */
    private fun changed(table: String, extra: String = ""): List<Map<String, Any?>> = SyncStore.rows(
        "SELECT t.*$extra, g.sync_id AS drive_id, g.synced_at AS drive_at FROM $table t " +
            "LEFT JOIN gdrive_sync g ON g.item_id = t.id WHERE g.item_id IS NULL OR t.updated_at > g.synced_at"
    )

    /**
     * Turns a query row into type through Moshi's JSON-value adapter, so the row's column names
     * must match the entity's JSON property names.
     */
    private fun <T> Map<String, Any?>.to(type: Class<T>): T = JsonHelper.moshi().adapter(type).fromJsonValue(this)!!

    /**
     * Null when the row had no gdrive_sync match, which makes write create a file; driveAt
     * likewise falls back to 0 then.
     */
    private val Map<String, Any?>.driveId get() = get("drive_id") as String?

    private val Map<String, Any?>.driveAt get() = (get("drive_at") as Long?) ?: 0L

    /**
     * Takes the first column of each row as a string, so the query must select the id column
     * first.
     */
    private fun ids(sql: String, id: String) = SyncStore.rows(sql, id).map { it.values.first() as String }

    /**
     * Only the first checklist linked through link is kept, with all of its items; null when the
     * owner has none.
     */
    private fun checklist(link: String, owner: String, id: String): ChecklistModel? =
        SyncStore.entities(Checklist::class.java, "SELECT c.* FROM checklist c JOIN $link l ON l.checklist_id = c.id WHERE l.$owner = ?", id)
            .firstOrNull()?.let {
                ChecklistModel(it, SyncStore.entities(ChecklistItem::class.java, "SELECT * FROM checklist_item WHERE checklist_id = ?", it.id), 1)
            }

    /**
     * Items come out in the order tags, board lists, notes, reminders, bookmarks, which is also
     * the order upload writes them. Each carries its drive id and time and its type's schema
     * version.
     */
    private fun changedItems(): List<SyncItem> {
        val tags = changed("tag").map { TagModel(it.to(Tag::class.java), it.driveId, it.driveAt, SyncEntityType.TAG.version) }
        // The archived column is selected once more as is_archived for the conversion to
        // NBoardList; store passes the pair is_archived to archived when writing a list back.
        val lists = changed("board_list", ", t.archived AS is_archived").map {
            BoardListModel(it.to(NBoardList::class.java), it.driveId, it.driveAt, SyncEntityType.BOARD_LIST.version)
        }
        // A note carries its tag ids, first checklist, first single reminder and its place in a
        // board list, if any. list_order may be read as any Number and becomes a Float, so a
        // stored 2 turns into 2.0f.
        val notes = changed("note").map { row ->
            val note = row.to(Note::class.java)
            NoteModel(
                note,
                ids("SELECT tag_id FROM note_tag WHERE note_id = ?", note.id),
                checklist("note_checklist", "note_id", note.id),
                SyncStore.entities(SingleReminder::class.java, "SELECT s.* FROM single_reminder s JOIN note_reminder r ON r.reminder_id = s.id WHERE r.note_id = ?", note.id).firstOrNull(),
                SyncStore.rows("SELECT board_list_id, list_order FROM board_list_note WHERE note_id = ?", note.id).firstOrNull()
                    ?.let { NoteBoardList(it["board_list_id"] as String, (it["list_order"] as Number).toFloat()) },
                row.driveId, row.driveAt, SyncEntityType.NOTE.version
            )
        }
        // A reminder carries only its tag ids beside its own row.
        val reminders = changed("reminder").map { row ->
            val reminder = row.to(Reminder::class.java)
            UserReminderModel(reminder, ids("SELECT tag_id FROM reminder_tag WHERE reminder_id = ?", reminder.id), row.driveId, row.driveAt, SyncEntityType.USER_REMINDER.version)
        }
        // A bookmark carries its tag ids and first checklist, as a note does, but no reminder or
        // list place.
        val bookmarks = changed("bookmark").map { row ->
            val bookmark = row.to(Bookmark::class.java)
            BookmarkModel(
                bookmark, ids("SELECT tag_id FROM bookmark_tag WHERE bookmark_id = ?", bookmark.id),
                checklist("bookmark_checklist", "bookmark_id", bookmark.id), row.driveId, row.driveAt, SyncEntityType.BOOKMARK.version
            )
        }
        // Writing tags and lists first means their files exist before the notes that name them.
        return tags + lists + notes + reminders + bookmarks
    }

    /**
     * Merges the checklist and each of its items, then links the checklist to its owner; called
     * only after the owner itself was merged.
     */
    private fun storeChecklist(model: ChecklistModel, link: String, owner: String, id: String) {
        SyncStore.merge("checklist", SyncStore.values(model.checklist))
        model.items.forEach { SyncStore.merge("checklist_item", SyncStore.values(it)) }
        SyncStore.link(link, mapOf("checklist_id" to model.checklist.id, owner to id))
    }

    /**
     * A null tag list links nothing.
     */
    private fun links(table: String, owner: String, id: String, tags: List<String>?) =
        tags.orEmpty().forEach { SyncStore.link(table, mapOf("tag_id" to it, owner to id)) }

    /** Stores a file's item unless the device holds a newer edit of it; the item is then known to be on Drive. */
    private fun store(fileId: String, file: SyncFile) {
        // The first filled slot in this order decides the item; a file with none of the five
        // filled is skipped and gets no gdrive_sync row.
        val item: SyncItem = file.note ?: file.tag ?: file.boardList ?: file.bookmark ?: file.reminder ?: return
        // merge's result drives everything below: when it is false, the device keeps its own tags,
        // checklist, reminder and list place for that item.
        val stored = when (item) {
            is TagModel -> SyncStore.merge("tag", SyncStore.values(item.tag))
            is BoardListModel -> SyncStore.merge("board_list", SyncStore.values(item.boardList, mapOf("is_archived" to "archived")))
            is NoteModel -> SyncStore.merge("note", SyncStore.values(item.note)).also { merged ->
                if (!merged) return@also
                links("note_tag", "note_id", item.id, item.tags)
                item.checklist?.let { storeChecklist(it, "note_checklist", "note_id", item.id) }
                item.reminder?.let {
                    // The reminder row is written with link rather than merge, so it has no
                    // newer-edit check of its own.
                    SyncStore.link("single_reminder", SyncStore.values(it))
                    SyncStore.link("note_reminder", mapOf("reminder_id" to it.id, "note_id" to item.id))
                }
                // Restores the note's place in its board list, which restoreOrder made sure was
                // stored first.
                item.list?.let { SyncStore.link("board_list_note", mapOf("note_id" to item.id, "board_list_id" to it.listId, "list_order" to it.order)) }
            }
            is UserReminderModel -> SyncStore.merge("reminder", SyncStore.values(item.reminder)).also { merged ->
                if (merged) links("reminder_tag", "reminder_id", item.id, item.tags)
            }
            is BookmarkModel -> SyncStore.merge("bookmark", SyncStore.values(item.bookmark)).also { merged ->
                if (!merged) return@also
                // Same tag and checklist steps as for a note, on the bookmark link tables.
                links("bookmark_tag", "bookmark_id", item.id, item.tags)
                item.checklist?.let { storeChecklist(it, "bookmark_checklist", "bookmark_id", item.id) }
            }
            else -> false
        }
        // Stamping now marks the stored copy as current, so the next upload does not send it back.
        // An item kept back by a newer local edit gets no new row, so changed() still picks it up
        // and the next upload writes it to Drive.
        if (stored) SyncStore.link("gdrive_sync", mapOf("item_id" to item.id, "sync_id" to fileId, "synced_at" to System.currentTimeMillis()))
    }

    companion object {
        /**
         * Drive's hidden per-app folder: the parent of created files and the only space restore
         * lists.
         */
        private const val FOLDER = "appDataFolder"
        private const val MIME_TYPE = "application/json"
        /**
         * Preferences key for the end time of the last complete upload, in epoch milliseconds.
         */
        private const val LAST_BACKUP_KEY = "gdrive_last_backup"

        /** The outcome of each upload, to the screens that show it. */
        val uploads = EventStream<BackupResult>()

        /**
         * Null before the first complete upload; otherwise that instant shown in the device's time
         * zone.
         */
        fun lastBackup(context: Context): ZonedDateTime? = PreferencesStoreImpl(context).getLong(LAST_BACKUP_KEY)
            ?.let { ZonedDateTime.ofInstant(Instant.ofEpochMilli(it), ZoneId.systemDefault()) }
    }
}
