/*
 * Drives the themes screen under Robolectric and checks what each step saves. Tests reach the
 * screen through the settings tab, pick a theme in ThemeSelectorFragment with pick, then confirm
 * it with apply, in that order. After each step they read the saved state back through
 * ThemeSettings over PreferencesStoreImpl. Purchase state lives in the PurchaseManager.instance
 * singleton and is shared by every test, so tearDown empties its in-app list and closes the
 * database. The last test calls ThemeMapper directly to check night ranges that do and don't cross
 * midnight, and how the mode picks among the single, day and night themes.
 */
package fish.schedule.todo.reminder.features.settings.themes

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.NotesTesting.closeDatabase
import fish.schedule.todo.reminder.NotesTesting.find
import fish.schedule.todo.reminder.NotesTesting.shown
import fish.schedule.todo.reminder.NotesTesting.startMain
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.ItemType
import fish.schedule.todo.reminder.features.purchases.PurchaseManager
import fish.schedule.todo.reminder.features.purchases.PurchasesAction
import fish.schedule.todo.reminder.features.purchases.PurchasesListFragment
import fish.schedule.todo.reminder.features.purchases.PurchasesViewModel
import fish.schedule.todo.reminder.features.settings.SettingsTesting.openSettingsTab
import fish.schedule.todo.reminder.features.settings.SettingsTesting.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class ThemesTest {
    @After
    fun tearDown() {
        // Without this reset, the THEMES purchase made in
        // aPremiumThemeStaysBehindTheGateUntilBought would still unlock premium themes in any test
        // that runs after it.
        PurchaseManager.instance.update(ItemType.INAPP, emptyList())
        closeDatabase()
    }

    /**
     * Each call builds a new store and loads it again, so asserts see what was saved rather than
     * state the screen holds.
     */
    private fun settings(activity: MainActivity) = ThemeSettings(PreferencesStoreImpl(activity)).load()

    /**
     * openSettingsTab returns the activity; also taps the themes row on it and hands back the same
     * activity.
     */
    private fun openThemes(): MainActivity = openSettingsTab().also { it.tapRow(R.string.generic_themes_title) }

    /** From the theme settings, the picker of the single theme with the theme titled title checked. */
    private fun MainActivity.pick(title: Int): ThemeSelectorFragment {
        (shown() as ThemesFragment).find<View>(R.id.single_theme_container).performClick()
        // The click navigates through the main looper, so the selector is only shown after idling.
        ShadowLooper.idleMainLooper()
        val selector = shown() as ThemeSelectorFragment
        // Buttons are matched by text prefix, so extra text after the theme name still matches.
        // first throws NoSuchElementException when no button starts with the title.
        val radio = selector.find<RadioGroup>(R.id.theme_radio)
        (0 until radio.childCount).map { radio.getChildAt(it) as RadioButton }
            .first { it.text.startsWith(getString(title)) }.performClick()
        // Returned so the caller can pass it to apply or press its preview button.
        return selector
    }

    private fun MainActivity.apply(selector: ThemeSelectorFragment) {
        selector.find<View>(R.id.apply_theme_cta).performClick()
        // Idling runs the posted work (saving, navigating or showing a gate dialog) before the
        // caller asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theModeAndTheNightHoursAreKept() {
        // A light night theme keeps the effective theme at any hour, so picking the mode at night
        // does not recreate the screen under the test.
        ThemeSettings(PreferencesStoreImpl(RuntimeEnvironment.getApplication())).run { save(load().copy(nightTheme = AppTheme.LIGHT)) }
        val activity = openThemes()
        val themes = activity.shown() as ThemesFragment
        themes.find<View>(R.id.mode_container).performClick()
        val modes = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog item index comes from the ThemeType declaration order, so the test relies on
        // the dialog listing modes in that same order.
        shadowOf(modes.listView).performItemClick(ThemeType.values().indexOf(ThemeType.TIME_DAY_NIGHT))
        ShadowLooper.idleMainLooper()
        // The night start row only becomes visible once the time-based mode is chosen.
        assertEquals(View.VISIBLE, themes.find<View>(R.id.night_time_start_container).visibility)

        themes.find<View>(R.id.night_time_start_container).performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(22, 30)
        // updateTime alone saves nothing; the positive button is what hands 22:30 back to the
        // screen.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val state = settings(activity)
        assertEquals(ThemeType.TIME_DAY_NIGHT, state.mode)
        // Only the start is set here, so the end of 7:00 is the value already stored before the
        // test.
        assertEquals(LocalTime.of(22, 30) to LocalTime.of(7, 0), state.timeRange)
    }

    @Test
    fun aFreeThemePickedAppliesToTheNextScreens() {
        val activity = openThemes()
        // With no purchase recorded, the free quota view is shown on the themes screen.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.free_quota).visibility)
        activity.apply(activity.pick(R.string.theme_dark))

        assertEquals(AppTheme.DARK, settings(activity).singleTheme)
        // startMain opens a new MainActivity. Resolving appBackgroundColor on its theme shows the
        // saved theme is applied to screens created later, not only written to preferences.
        val background = TypedValue().also { startMain().theme.resolveAttribute(R.attr.appBackgroundColor, it, true) }
        // With resolveRefs set to true, data holds the colour value itself, so it can be compared
        // with getColor.
        assertEquals(activity.getColor(R.color.notes_dark_background), background.data)
    }

    @Test
    fun aPremiumThemeStaysBehindTheGateUntilBought() {
        val activity = openThemes()
        val selector = activity.pick(R.string.theme_ocean)
        // Applying an unpaid premium theme opens a dialog instead of saving. Its positive button
        // leads to the purchases list.
        activity.apply(selector)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val purchases = activity.shown() as PurchasesListFragment
        // In this test environment the purchases list shows its error view.
        assertEquals(View.VISIBLE, purchases.find<View>(R.id.error_view).visibility)
        assertFalse(FeatureGuard.create(activity).isAllowed(FeatureType.THEMES))
        // The gate saved nothing, so the single theme is still LIGHT, its value when nothing has
        // been picked.
        assertEquals(AppTheme.LIGHT, settings(activity).singleTheme)

        // A Purchase made from JSON whose productId is the THEMES sku, with "s" as the signature.
        val bought = Purchase("""{"productId":"${FeatureType.THEMES.sku}","purchaseToken":"t","purchaseState":1}""", "s")
        // ViewModelProvider with the fragment as owner returns the fragment's own view model, so
        // dispatching Purchased feeds the same state the screen uses.
        ViewModelProvider(purchases).get(PurchasesViewModel::class.java).dispatch(PurchasesAction.Purchased(listOf(bought)))
        ShadowLooper.idleMainLooper()
        activity.onBackPressed()
        // Two back presses leave the purchases list and then the selector. pick needs
        // ThemesFragment on top, or its cast fails.
        activity.onBackPressed()
        activity.apply(activity.pick(R.string.theme_ocean))
        // The same pick that was gated before now saves OCEAN.
        assertEquals(AppTheme.OCEAN, settings(activity).singleTheme)
    }

    @Test
    fun aPreviewedThemeIsPickedFromThePreview() {
        val activity = openThemes()
        activity.pick(R.string.theme_dark).find<View>(R.id.preview_theme_cta).performClick()
        // Robolectric records started activities instead of running them, so the preview intent is
        // read back from the shadow.
        val intent = shadowOf(activity).nextStartedActivity
        // The default of -1 makes the assert fail when the extra is missing.
        assertEquals(AppTheme.DARK.id, intent.getIntExtra("theme_id", -1))

        // setup takes the preview activity through create, start and resume with the recorded
        // intent, so it opens on the theme it was sent.
        val preview = Robolectric.buildActivity(ThemePreviewActivity::class.java, intent).setup().get()
        assertTrue(preview.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount > 0)
        preview.findViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()
        // The fab saves the previewed theme and finishes the preview activity.
        assertTrue(preview.isFinishing)
        assertEquals(AppTheme.DARK, settings(activity).singleTheme)
    }

    @Test
    fun theNightRunsFromItsStartToItsEndOverMidnight() {
        // An end earlier than the start means the night wraps past midnight.
        val overMidnight = LocalTime.of(20, 0) to LocalTime.of(7, 0)
        assertTrue(ThemeMapper.isNight(LocalTime.of(23, 0), overMidnight))
        assertTrue(ThemeMapper.isNight(LocalTime.of(6, 59), overMidnight))
        // The end is exclusive: 6:59 is still night but 7:00 is not.
        assertFalse(ThemeMapper.isNight(LocalTime.of(7, 0), overMidnight))
        assertFalse(ThemeMapper.isNight(LocalTime.of(19, 59), overMidnight))
        val sameDay = LocalTime.of(1, 0) to LocalTime.of(5, 0)
        assertTrue(ThemeMapper.isNight(LocalTime.of(3, 0), sameDay))
        // In a range within one day the end is exclusive too.
        assertFalse(ThemeMapper.isNight(LocalTime.of(5, 0), sameDay))

        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // Arguments by position: the time-based mode, OCEAN as the single theme, LIGHT for day,
        // MIDNIGHT for night, then the range. The three map asserts below bear out this order.
        val state = ThemesState(ThemeType.TIME_DAY_NIGHT, AppTheme.OCEAN, AppTheme.LIGHT, AppTheme.MIDNIGHT, overMidnight)
        assertEquals(AppTheme.MIDNIGHT, ThemeMapper.map(state, context, LocalTime.of(22, 0)))
        assertEquals(AppTheme.LIGHT, ThemeMapper.map(state, context, LocalTime.of(12, 0)))
        // In SINGLE mode the hour is ignored, so 22:00 still gives the single theme.
        assertEquals(AppTheme.OCEAN, ThemeMapper.map(state.copy(mode = ThemeType.SINGLE), context, LocalTime.of(22, 0)))
    }
}
