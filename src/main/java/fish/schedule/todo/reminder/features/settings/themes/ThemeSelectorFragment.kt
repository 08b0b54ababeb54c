/*
 * Lets the user pick an app theme from a radio list, preview it in a separate activity, and apply
 * it. The fragment fills a RadioGroup with one generated button per theme in the current scope and
 * maps each button id to its theme, so the Apply and Preview clicks can resolve the checked
 * button. Applying goes through the feature guard, which commits the theme (logs events and
 * navigates back), opens the purchase flow, or rebuilds the list. Themes posted under "theme_id"
 * take the same apply path. preferences and themeRadioGroup are set only in onViewCreated, so the
 * list-building and saved-theme lookups must run after it.
 */
package fish.schedule.todo.reminder.features.settings.themes

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.analytics.logEvent
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.EventParams
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import fish.schedule.todo.reminder.features.purchases.PurchaseIntents
import fish.schedule.todo.reminder.premium.trial.FreeTrialComponent
import fish.schedule.todo.reminder.data.preferences.PreferencesStore
import fish.schedule.todo.reminder.data.preferences.PreferencesStoreImpl
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper

public class ThemeSelectorFragment : BaseFragment() {

  private val themesById = HashMap<Int, AppTheme>()
  private lateinit var preferences : PreferencesStore
  private lateinit var themeRadioGroup: RadioGroup
  private lateinit var featureGuard: FeatureGuard

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    featureGuard = FeatureGuard.FeatureGuardFactory.create(requireContext())
    FreeTrialComponent(requireContext())
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.themes_selector_screen_layout, container, false)
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    ToolbarHelper.inject(this)
    preferences = PreferencesStoreImpl(requireContext())
    themeRadioGroup = view.findViewById(R.id.theme_radio)
    // The theme is captured once here, and every later apply compares against this value, so
    // choosing the theme shown at creation does nothing.
    val currentTheme = getSavedTheme()

    populateThemeOptions(currentTheme)

    val applyBtn = view.findViewById<Button>(R.id.apply_theme_cta)
    applyBtn.setOnClickListener {
      // checkedRadioButtonId is -1 when nothing is checked, so there is no map entry and the click
      // is ignored.
      themesById[themeRadioGroup.checkedRadioButtonId]?.let { selected ->
        applyThemeSelection(selected, currentTheme)
      }
    }

    view.findViewById<View>(R.id.preview_theme_cta).setOnClickListener {
      themesById[themeRadioGroup.checkedRadioButtonId]?.let { selected ->
        logEvent(AnalyticsEvents.previewTheme(selected.name))
        val intent = Intent(requireContext(), ThemePreviewActivity::class.java)
        intent.putExtra("theme_id", selected.id())
        startActivity(intent)
      }
    }

    val analytics = Analytics.instance
    // With once set to true, the listener stops observing "theme_id" after the first AppTheme it
    // receives.
    val onThemeChanged = ThemeMatchListener(analytics, { applyThemeSelection(it, currentTheme) }, true, "theme_id")
    addSubscription(analytics.subscribe("theme_id", onThemeChanged))
  }

  override fun getTitle(context: Context): String {
    return context.getString(R.string.themes_screen_title)
  }

  override fun showsBackButton(): Boolean {
    return true
  }

  override fun getScreenName(): String {
    return "theme selector"
  }

  private fun commitTheme(selected: AppTheme) {
    logEvent(AnalyticsEvents.selectTheme(selected.name))
    Analytics.instance.logEvent("theme_selected", EventParams.of(ThemeSelectionEvent(getThemeScope(), selected)))
    hostNavigator()?.navigateBack()
  }

  /**
   * A host that implements ThemeSelectionHost narrows the list through its scope key; any other
   * host, or none, gets ThemeScope.ALL.
   */
  private fun getThemeScope(): ThemeScope {
    val nav = hostNavigator()
    return if (nav is ThemeSelectionHost) {
      ThemeCatalogHelper.scopeFor(nav.scopeKey())
    } else {
      ThemeScope.ALL
    }
  }

  /**
   * The host's theme key wins over the stored preference, which is read only when the host is not
   * a ThemeSelectionHost.
   */
  private fun getSavedTheme(): AppTheme {
    val nav = hostNavigator()
    return if (nav is ThemeSelectionHost) {
      ThemeFormatter.themeOf(nav.themeKey())
    } else {
      preferences.savedTheme()
    }
  }

  private fun populateThemeOptions(selectedTheme: AppTheme) {
    val selectedScope = getThemeScope()
    val options = ThemeCatalogHelper.themesFor(selectedScope)

    themeRadioGroup.removeAllViews()
    // The lock state is read once per rebuild, so every label in one pass shows the same state.
    val locked = !featureGuard.isAllowed(FeatureType.THEMES)
    val inflater = LayoutInflater.from(requireContext())
    var selectedThemeId: Int? = null
    for (option in ThemeFormatter.ordered(options)) {
      val radioButton = inflater.inflate(R.layout.themes_item_layout, themeRadioGroup, false) as RadioButton
      radioButton.id = View.generateViewId()
      radioButton.text = ThemeFormatter.label(option, requireContext(), locked)
      themeRadioGroup.addView(radioButton)
      themesById[radioButton.id] = option
      // Matching uses equality, so if the selected theme is not in this scope's list, no button
      // ends up checked.
      if (selectedTheme == option) {
        selectedThemeId = radioButton.id
      }
    }
    selectedThemeId?.let { themeRadioGroup.check(it) }
  }

  private fun applyThemeSelection(selectedTheme: AppTheme, currentTheme: AppTheme) {
    // An unchanged theme returns before the guard is asked, so no event is logged and no
    // navigation happens.
    if (selectedTheme == currentTheme) {
      return
    }
    // If access is denied, the list is rebuilt with the requested theme as the checked option, not
    // the current one.
    featureGuard.requestAccess(
      host = view,
      type = FeatureType.THEMES,
      isPremiumContent = selectedTheme.isPremium,
      onGranted = { commitTheme(selectedTheme) },
      onPurchase = {
        hostNavigator()?.navigate(PurchaseIntents.forFeature(FeatureType.THEMES))
      },
      onDenied = { populateThemeOptions(selectedTheme) }
    )
  }

  // Forwards theme values posted under [key]; stops observing after the first one when [once] is set.
  private class ThemeMatchListener(
    private val analytics: Analytics,
    private val listener: (AppTheme) -> Unit,
    private val once : Boolean,
    private val key : String
  ) : Function1<Any, Unit> {

    override fun invoke(event: Any) {
      // Events that are not an AppTheme are ignored and leave the subscription in place, so with
      // once set, only a real theme ends it.
      if (event is AppTheme) {
        this.listener.invoke(event)
        if (once) {
          this.analytics.unsubscribe(this.key)
        }
      }
    }
  }
}
