/*
 * Tests the board screen: the intro when the organizer add-on is not owned, and creating, renaming
 * and archiving a list when it is. A pure check also covers how `BoardUtils.sortNotes` orders
 * notes for each `SortOrder`. UI steps run against `MainActivity` and poll the repository with
 * `waitFor`, because saves finish asynchronously.
 */
package fish.schedule.todo.reminder.features.board

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.NotesTesting.waitFor
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.note.Note
import fish.schedule.todo.reminder.features.note.NoteKind
import fish.schedule.todo.reminder.features.purchases.ItemType
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.user.analytics.UserAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class BoardTest {
    @After
    fun tearDown() {
        closeDatabase()
        PurchaseManager.instance.update(ItemType.INAPP, emptyList())
    }

    /**
     * Opens the board through the bottom navigation's third child and returns the fragment it
     * shows.
     */
    private fun openBoard(): BoardScreenFragment {
        val activity = startMain()
        activity.getBottomNavigationBar().getChildAt(2).performClick()
        return activity.shown() as BoardScreenFragment
    }

    private fun lists() = runBlocking { BoardRepository.allLists() }

    @Test
    fun withoutTheOrganizerNoListIsMade() {
        // Without the organizer, confirming the intro dialog leads to a different dialog. No list
        // is created, and the board stays attached.
        val board = openBoard()
        val intro = ShadowDialog.getLatestDialog() as AlertDialog
        intro.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== intro }
        assertNotSame(intro, ShadowDialog.getLatestDialog())
        assertTrue(lists().isEmpty())
        assertTrue(board.isAdded)
    }

    @Test
    fun aListIsCreatedRenamedAndArchived() {
        // Grants the organizer through a billing `Purchase` JSON; a `purchaseState` of 1 is the
        // library's purchased state.
        PurchaseManager.instance.add(listOf(Purchase("""{"productId":"addon_organizer","purchaseToken":"t","purchaseState":1}""", "s")))
        // Tracks the board onboarding event before opening, which the first test, where the intro
        // dialog appears, does not do.
        UserAnalytics.getInstance().track("onboarding_board_shown")
        val board = openBoard()
        // The board waits for two entries in the names strip before a list is created.
        waitFor { board.find<RecyclerView>(R.id.list_names).adapter!!.itemCount == 2 }
        board.find<View>(R.id.fab).performClick()
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<EditText>(R.id.list_name).setText("Work")
        create.findViewById<View>(R.id.create_cta).performClick()
        // The new list must be stored and become the toolbar title.
        waitFor { lists().map { it.title } == listOf("Work") }
        val toolbar = board.find<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        waitFor { toolbar.title == "Work" }

        // The strip is measured and laid out so view holders exist. Position 1 holds the list, and
        // a long click on it opens the info dialog with rename and archive.
        val names = board.find<RecyclerView>(R.id.list_names)
        names.measure(0, 0)
        names.layout(0, 0, 480, 48)
        names.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        val info: Dialog = ShadowDialog.getLatestDialog()
        info.findViewById<EditText>(R.id.list_name).setText("Job")
        info.findViewById<View>(R.id.rename_cta).performClick()
        waitFor { lists().single().title == "Job" }

        names.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        // Archiving asks for confirmation. Afterwards the list is kept with `isArchived` set to 1,
        // and the toolbar falls back to the screen's name.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.archive_cta).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { lists().single().isArchived == 1 }
        waitFor { toolbar.title == board.getString(R.string.board_list_screen_name) }
    }

    @Test
    fun notesFollowTheirListsOrder() {
        fun note(id: String, created: Long, priority: Int = 0, date: LocalDate? = null, order: Float = 0f) =
            Note(id = id, title = id, description = "", kind = NoteKind.TASK, priority = priority, date = date, time = LocalTime.NOON, createdAt = created, listOrder = order)
        val day = LocalDate.of(2024, 3, 1)
        // Worked orders follow. "a" has created 1, priority 1, date day+2 and order 2. "b" has
        // created 3, priority 3, no date and order 0. "c" has created 2, priority 3, date day and
        // order 1. Newest first gives b, c, a. Oldest first gives a, c, b. By date gives c, a,
        // then b, which has no date. By priority gives b and c (both 3, b first), then a. Manual
        // follows order 0, 1, 2.
        val notes = listOf(note("a", 1, 1, day.plusDays(2), 2f), note("b", 3, 3, null, 0f), note("c", 2, 3, day, 1f))
        fun ids(order: SortOrder) = BoardUtils.sortNotes(notes, order, DayOfWeek.MONDAY).map { it.id }
        assertEquals(listOf("b", "c", "a"), ids(SortOrder.CREATED_DESC))
        assertEquals(listOf("a", "c", "b"), ids(SortOrder.CREATED_ASC))
        assertEquals(listOf("c", "a", "b"), ids(SortOrder.DATE))
        assertEquals(listOf("b", "c", "a"), ids(SortOrder.PRIORITY))
        assertEquals(listOf("b", "c", "a"), ids(SortOrder.MANUAL))
    }
}
