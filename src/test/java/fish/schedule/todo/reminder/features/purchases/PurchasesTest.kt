/*
 * Robolectric tests of the paid features: the showcase screen leading to the purchases list,
 * FeatureGuard's answers before and after a bundle is bought, and the progress a free quota shows.
 * Purchases are faked by building billing Purchase objects from JSON and handing them to
 * PurchaseManager or to the purchases view model. The tear-down empties the in-app purchase list
 * so that a bundle bought in one test does not unlock features in the next.
 */
package fish.schedule.todo.reminder.features.purchases

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.idleFor
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.config.features.FeatureRegistry
import fish.schedule.todo.reminder.features.purchases.showcase.ShowcaseScreenFragment
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent
import fish.schedule.todo.reminder.features.purchases.widgets.QuotaContent.Companion.QuotaType
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        PurchaseManager.instance.update(ItemType.INAPP, emptyList())
        closeDatabase()
    }

    /**
     * purchaseState 1 is the billing library's purchased state. The token is derived from the sku,
     * and the signature is a fixed string.
     */
    private fun bought(sku: String) = Purchase("""{"productId":"$sku","purchaseToken":"t-$sku","purchaseState":1}""", "s")

    @Test
    fun theShowcaseLeadsToThePurchasesAndClosesOnceBought() {
        val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://showcase")))
        val showcase = activity.shown() as ShowcaseScreenFragment
        // The showcase lists one row more than there are feature types.
        assertEquals(1 + FeatureType.values().size, showcase.find<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        showcase.find<View>(R.id.continue_cta).performClick()
        ShadowLooper.idleMainLooper()

        val purchases = activity.shown() as PurchasesListFragment
        // The Purchased action is dispatched straight to the view model instead of arriving from a
        // billing callback.
        ViewModelProvider(purchases).get(PurchasesViewModel::class.java)
            .dispatch(PurchasesAction.Purchased(listOf(bought(FeatureType.BUNDLE_SKU))))
        ShadowLooper.idleMainLooper()
        activity.onBackPressed()
        // Once the bundle is bought, going back must not land on the showcase again; idleFor gives
        // the back navigation time to settle.
        idleFor(200)
        assertFalse(activity.shown() is ShowcaseScreenFragment)
    }

    @Test
    fun premiumChecksHoldUntilAPurchaseAndFreeQuotasAreMetered() {
        FeatureRegistry.initialize()
        val activity = startMain()
        val view = activity.findViewById<View>(R.id.fragment_container)
        val guard = FeatureGuard.create(activity)
        var outcome = ""

        // With true as the third argument, the allowed callback runs at once. With false, a dialog
        // is shown and neither callback runs until its positive button is pressed, which leads to
        // the purchase callback.
        guard.checkAccess(view, FeatureType.REMINDERS, true, { outcome = "allowed" }, { outcome = "purchase" })
        assertEquals("allowed", outcome)
        outcome = ""
        guard.checkAccess(view, FeatureType.REMINDERS, false, { outcome = "allowed" }, { outcome = "purchase" })
        assertEquals("", outcome)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("purchase", outcome)

        // Without a purchase, repeating tasks take the metered callback.
        guard.guardFeature(view, FeatureType.REPEATING_TASKS, { outcome = "available" }, { outcome = "purchase" }, { outcome = "metered" })
        assertEquals("metered", outcome)

        PurchaseManager.instance.add(listOf(bought(FeatureType.BUNDLE_SKU)))
        FeatureType.values().forEach { assertTrue(guard.isAllowed(it)) }
        guard.guardFeature(view, FeatureType.CALENDAR, { outcome = "available" }, { outcome = "purchase" }, { outcome = "metered" })
        assertEquals("available", outcome)
    }

    @Test
    fun theFreeQuotaIsCountedAgainstItsLimit() {
        FeatureRegistry.initialize()
        val helper = FreemiumMessageHelper(FeatureGuard.create(context), FreeTrialComponent(context), FeatureType.REPEATING_TASKS)
        assertEquals(3, helper.limit)
        val reached = context.getColor(R.color.quota_reached)

        val none = QuotaContent.create(context, helper, QuotaType.REPEATING_TASK, 0)
        assertEquals(0 to "0/3", none.progress to none.progressText)
        val two = QuotaContent.create(context, helper, QuotaType.REPEATING_TASK, 2)
        // Two of three is 66.7 percent, shown as 66, so the percentage is truncated. Five of three
        // caps the bar at 100 while the text keeps 5/3 and the colour becomes quota_reached.
        assertEquals(66 to "2/3", two.progress to two.progressText)
        assertTrue(two.progressColor != reached)
        val over = QuotaContent.create(context, helper, QuotaType.REPEATING_TASK, 5)
        assertEquals(100 to "5/3", over.progress to over.progressText)
        assertEquals(reached, over.progressColor)
    }
}
