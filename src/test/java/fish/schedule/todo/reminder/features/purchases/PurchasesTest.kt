package fish.schedule.todo.reminder.features.purchases

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {
    private fun start(intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @After
    fun forgetPurchases() = PurchaseManager.instance.update(ItemType.INAPP, emptyList())

    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun purchase(sku: String) = Purchase(
        """{"productId":"$sku","purchaseToken":"t-$sku","purchaseState":1,"acknowledged":false}""", "signature"
    )

    @Test
    fun theStoreAnswersUnpaidAndOnlyAPurchaseUnlocks() {
        start()
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("reflog://purchases?feature=THEMES")))
        val screen = activity.shown() as PurchasesListFragment
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, screen.requireView().findViewById<View>(R.id.error_view).visibility)
        val guard = FeatureGuard.create(activity)
        assertFalse(guard.isAllowed(FeatureType.THEMES))

        val viewModel = ViewModelProvider(screen).get(PurchasesViewModel::class.java)
        viewModel.dispatch(PurchasesAction.Purchased(listOf(purchase(FeatureType.THEMES.sku))))
        ShadowLooper.idleMainLooper()
        assertTrue(guard.isAllowed(FeatureType.THEMES))
        assertFalse(guard.isAllowed(FeatureType.CALENDAR))
    }
}
