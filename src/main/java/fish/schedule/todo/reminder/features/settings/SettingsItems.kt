package fish.schedule.todo.reminder.features.settings

import android.view.View
import androidx.annotation.DrawableRes
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.adapter.AdapterItem
import fish.schedule.todo.reminder.base.adapter.AdapterItemFactory
import lib.toolkit.router.Path
import toolkit.android.ui.TextSource

/** A row of the settings (and user) page: icon and title; a tap runs action with the row's view. */
class SettingsItemSmall(
    @DrawableRes val icon: Int,
    val title: TextSource,
    val highlighted: Boolean = false,
    val action: (View) -> Unit
) {
    val iconRes: Int get() = icon
    val isHighlighted: Boolean get() = highlighted
    val onClick: (View) -> Unit get() = action
}

/** A section's header row; its items follow it as rows of their own. */
class SettingsSection(val title: TextSource, val items: List<Any>)

object SettingsBottom

object SettingsAppVersion

object SettingsSocial

/** An empty row between sections. */
object SettingsSpacer {
    fun create(): AdapterItem = AdapterItemFactory.create(R.layout.settings_spacer_layout, SettingsSpacer::class) { _, _, _ -> }
}

/** The settings hub (the settings tab); isEnabled leaves out the data entry. */
class SettingsPath(val isEnabled: Boolean = false) : Path<SettingsFragment>() {
    override fun createFragment() = SettingsFragment()

    override fun key() = "settings"
}

typealias SettingsScreen = SettingsPath
