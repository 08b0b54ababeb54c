/*
 * Tests the Google Drive backup against a local DriveServer, whose root URL reaches the app
 * through the drive.rootUrl system property. writeNotes fills the database with raw SQL: one note
 * is linked to a tag, a checklist, a single reminder and a board list, and a repeating reminder
 * and a bookmark sit beside it. signInAndConfirm walks the Drive screen's sign-in, returns an
 * account and accepts the dialog, which starts the sync service. The tests check three things.
 * Five files reach Drive and restore into a fresh database. The worker rewrites only changed items
 * and writes nothing once a user_id is stored. A failed upload leaves the work enqueued.
 */
package fish.schedule.todo.reminder.features.settings.backup

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.runWorker
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.settings.backup.platform.GoogleDriveFragment
import fish.schedule.todo.reminder.features.settings.backup.service.GoogleDriveSyncService
import fish.schedule.todo.reminder.features.settings.backup.workmanager.GoogleDriveSyncWorker
import fish.schedule.todo.reminder.features.user.UserSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.drive.DriveServer

@RunWith(RobolectricTestRunner::class)
class GoogleDriveBackupTest {
    private lateinit var server: DriveServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reaches whatever database ReflogApp holds at that moment. That matters
     * after the test deletes the database and signs in again.
     */
    private val db get() = ReflogApp.database.openHelper.writableDatabase

    @Before
    fun pointDriveAtTheReplacementServer() {
        closeDatabase() // one that an earlier test's late start-up work opened stays with that test
        server = DriveServer.start()
        // Set before any screen or worker in the test builds its Drive client.
        System.setProperty("drive.rootUrl", server.rootUrl())
    }

    @After
    fun tearDown() {
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty("drive.rootUrl")
        server.stop()
        closeDatabase()
    }

    /**
     * Lists the app data folder straight from the server, with the test's own client and no
     * credentials. Names are sorted so a fixed list can be compared.
     */
    private fun driveFiles(): List<String> = Drive.Builder(NetHttpTransport(), GsonFactory(), null).setRootUrl(server.rootUrl())
        .setApplicationName("test").build().files().list().setSpaces("appDataFolder").execute().files.map { it.name }.sorted()

    private fun writeNotes() {
        val now = System.currentTimeMillis()
        // Raw SQL writes the rows without going through the app's repositories. Every row takes
        // the same now for its created and updated times.
        db.execSQL("INSERT INTO tag (id, name, description, color, created_at, updated_at, is_deleted) VALUES ('t1', 'work', '', '#FF0000', ?, ?, 0)", arrayOf(now, now))
        db.execSQL("INSERT INTO board_list (id, board_id, title, sort_order, board_order, created_at, updated_at, is_deleted, archived) VALUES ('l1', 'b', 'Doing', 0, 1.0, ?, ?, 0, 0)", arrayOf(now, now))
        db.execSQL(
            "INSERT INTO note (id, title, description, start_date, floating_timezone, created_at, updated_at, note_type, task_status, priority, auto_generated, rtask_excluded, is_deleted) " +
                "VALUES ('n1', 'Pack', 'for the trip', 20000, 0, ?, ?, 1, 0, 2, 0, 0, 0)", arrayOf(now, now)
        )
        db.execSQL("INSERT INTO note_tag (tag_id, note_id) VALUES ('t1', 'n1')")
        db.execSQL("INSERT INTO checklist (id, title, created_at, updated_at, deleted) VALUES ('c1', '', ?, ?, 0)", arrayOf(now, now))
        db.execSQL("INSERT INTO checklist_item (id, checklist_id, title, status, created_at, updated_at, list_order, deleted) VALUES ('i1', 'c1', 'socks', 1, ?, ?, 0, 0)", arrayOf(now, now))
        db.execSQL("INSERT INTO note_checklist (checklist_id, note_id) VALUES ('c1', 'n1')")
        // The single reminder is set 3,600,000 ms, one hour, after now.
        db.execSQL("INSERT INTO single_reminder (id, timestamp, type, created_at) VALUES ('s1', ?, 0, ?)", arrayOf(now + 3600_000, now))
        db.execSQL("INSERT INTO note_reminder (reminder_id, note_id) VALUES ('s1', 'n1')")
        db.execSQL("INSERT INTO board_list_note (note_id, board_list_id, list_order) VALUES ('n1', 'l1', 2.0)")
        db.execSQL(
            "INSERT INTO reminder (id, title, description, repeat_mode, start_timestamp, alarm_time, metadata, enabled, created_at, updated_at, done_note, is_deleted, show_timeline, skip_sync) " +
                "VALUES ('r1', 'Water', '', 'daily', ?, 36000, '', 1, ?, ?, 0, 0, 1, 0)", arrayOf(now, now, now)
        )
        db.execSQL("INSERT INTO reminder_tag (tag_id, reminder_id) VALUES ('t1', 'r1')")
        db.execSQL("INSERT INTO bookmark (id, title, description, priority, created_at, updated_at, is_deleted) VALUES ('k1', 'Weekly review', '', 0, ?, ?, 0)", arrayOf(now, now))
        db.execSQL("INSERT INTO bookmark_tag (tag_id, bookmark_id) VALUES ('t1', 'k1')")
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing. use closes
     * the cursor.
     */
    private fun one(sql: String): String? = db.query(sql).use { if (it.moveToFirst()) it.getString(0) else null }

    /** Opens the Drive screen from its settings route, signs in with email and confirms the account. */
    private fun signInAndConfirm(email: String): MainActivity {
        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://cloud_backup")))
        val screen = activity.shown() as GoogleDriveFragment
        // The sign-in asks for an account through a started-for-result activity. The test answers
        // it by hand with RESULT_OK and the account name, then idles the looper so the confirm
        // dialog is showing.
        screen.find<View>(R.id.signin_cta).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email))
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return activity
    }

    @Test
    fun aBackupFromTheDriveScreenIsRestoredIntoAFreshDatabase() {
        writeNotes()
        val activity = signInAndConfirm("me@example.com")
        // Robolectric only records the service start. The test creates the service itself from the
        // recorded intent, which runs the backup.
        val started = waitForService(activity)
        assertEquals(GoogleDriveSyncService::class.java.name, started.component!!.className)
        Robolectric.buildService(GoogleDriveSyncService::class.java, started).create()
        // Five files, one per top-level row: bookmark, board list, note, reminder and tag.
        // Checklist, single-reminder and link rows come back on restore too, so they must travel
        // inside these files.
        waitFor { driveFiles().size == 5 }
        // Each name is the row id followed by a type word.
        assertEquals(listOf("k1 bookmark", "l1 board_list", "n1 note", "r1 user_reminder", "t1 tag"), driveFiles())
        val screen = activity.shown() as GoogleDriveFragment
        // Waits for the screen to show its last-check line before reading the account line.
        waitFor { screen.find<View>(R.id.sync_last_check).visibility == View.VISIBLE }
        assertEquals("Backing up to me@example.com", screen.find<TextView>(R.id.sync_user).text.toString())
        // Signing in also enqueues the unique periodic work named backup_google_drive.
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("backup_google_drive").get()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.single().state)

        // A new install: no database, no settings, the same Google account.
        closeDatabase()
        // commit writes the cleared preferences synchronously, before the next sign-in reads them.
        app.deleteDatabase("reflog-app")
        listOf("app_preferences", "google_sign_in").forEach { app.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit() }
        // Once read back, the backup starts again.
        waitForService(signInAndConfirm("me@example.com"))
        // Each query follows one link the backup must keep: note to tag, checklist item, single
        // reminder and board list; reminder to tag; and bookmark to tag.
        assertEquals("Pack", one("SELECT title FROM note WHERE id = 'n1'"))
        assertEquals("work", one("SELECT t.name FROM tag t JOIN note_tag n ON n.tag_id = t.id WHERE n.note_id = 'n1'"))
        assertEquals("socks", one("SELECT i.title FROM checklist_item i JOIN note_checklist c ON c.checklist_id = i.checklist_id WHERE c.note_id = 'n1'"))
        assertEquals("s1", one("SELECT reminder_id FROM note_reminder WHERE note_id = 'n1'"))
        assertEquals("l1", one("SELECT board_list_id FROM board_list_note WHERE note_id = 'n1'"))
        assertEquals("Doing", one("SELECT title FROM board_list WHERE id = 'l1'"))
        assertEquals("t1", one("SELECT tag_id FROM reminder_tag WHERE reminder_id = 'r1'"))
        assertEquals("Weekly review", one("SELECT b.title FROM bookmark b JOIN bookmark_tag t ON t.bookmark_id = b.id WHERE t.tag_id = 't1'"))
    }

    /**
     * Pops the next started service from the shadow's queue. The !! fails only if waitFor returns
     * without one.
     */
    private fun waitForService(activity: MainActivity): Intent {
        var started: Intent? = null
        waitFor { started = shadowOf(activity).nextStartedService; started != null }
        return started!!
    }

    @Test
    fun theWorkerWritesWhatChangedSinceTheLastBackupAndLeavesAccountUsersAlone() {
        writeNotes()
        waitForService(signInAndConfirm("me@example.com"))
        // The first run writes all five files. r1's synced_at is kept to show that later runs
        // leave unchanged items alone.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(GoogleDriveSyncWorker::class.java))
        assertEquals(5, driveFiles().size)
        val written = one("SELECT synced_at FROM gdrive_sync WHERE item_id = 'r1'")

        // The short sleep makes the tag's new updated_at, and the synced_at written after it,
        // later than the first synced_at.
        Thread.sleep(5)
        db.execSQL("UPDATE tag SET name = 'office', updated_at = ? WHERE id = 't1'", arrayOf(System.currentTimeMillis()))
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(GoogleDriveSyncWorker::class.java))
        assertEquals(5, driveFiles().size)
        // r1 did not change, so its synced_at is the same, while t1's has moved forward.
        assertEquals(written, one("SELECT synced_at FROM gdrive_sync WHERE item_id = 'r1'"))
        val tagWritten = one("SELECT synced_at FROM gdrive_sync WHERE item_id = 't1'")!!.toLong()
        assertTrue(tagWritten > written!!.toLong())

        // With a user_id stored, the worker still succeeds but writes nothing. t1's synced_at
        // stays put even though its updated_at moved one second further ahead.
        UserSession.preferences().putString("user_id", "u1")
        db.execSQL("UPDATE tag SET name = 'home', updated_at = ? WHERE id = 't1'", arrayOf(System.currentTimeMillis() + 1000))
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker(GoogleDriveSyncWorker::class.java))
        assertEquals(tagWritten, one("SELECT synced_at FROM gdrive_sync WHERE item_id = 't1'")!!.toLong())
    }

    @Test
    fun theWorkerRetriesWhenTheUploadFailsAfterASignIn() {
        writeNotes()
        waitForService(signInAndConfirm("me@example.com"))
        // With the server stopped the upload fails. The worker must end ENQUEUED, which is where
        // WorkManager puts work that asks for a retry.
        server.stop()
        assertEquals(WorkInfo.State.ENQUEUED, runWorker(GoogleDriveSyncWorker::class.java))
    }
}
