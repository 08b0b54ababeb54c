package fish.schedule.todo.reminder.widgets.toolbar

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve
import toolkit.android.ui.textOf

/**
 * Runs a screen's toolbar (an androidx Toolbar): title, subtitle, action icons and the
 * navigation button. A tapped action is handed to onToolbarNavAction with its id and view.
 */
class ToolbarHelper(
    toolbar: ViewGroup,
    private val onToolbarNavAction: (String, View) -> Unit
) {
    /** Sets up the toolbar (R.id.toolbar) of a screen's view from the screen's hooks. */
    companion object ComponentInjector {
        fun inject(fragment: BaseFragment): ToolbarHelper? {
            val toolbar = fragment.view?.findViewById<Toolbar>(R.id.toolbar) ?: return null
            if (!fragment.hasToolbar()) {
                toolbar.visibility = View.GONE
                return null
            }
            val context = fragment.requireContext()
            val helper = ToolbarHelper(toolbar, fragment::onOptionSelected)
            helper.update(
                textOf(fragment.getTitle(context).orEmpty()),
                textOf(fragment.getSubtitle(context).orEmpty()),
                fragment.getMenuOptions()
            )
            if (fragment.showsBackButton()) {
                helper.setNavigation(ToolbarOption("back", R.drawable.ic_arrow_back_theme_24dp, R.string.toolbar_back))
                helper.setOnNavigationClick { fragment.requireActivity().onBackPressed() }
            }
            return helper
        }

        fun setup(fragment: BaseFragment): ToolbarHelper? = inject(fragment)
    }

    private val toolbar = toolbar as Toolbar
    private var options: List<ToolbarOption> = emptyList()

    init {
        this.toolbar.setOnMenuItemClickListener { item -> onItem(item) }
    }

    private fun onItem(item: MenuItem): Boolean {
        val option = options.getOrNull(item.itemId - 1) ?: return false
        onToolbarNavAction(option.id, toolbar.findViewById(item.itemId) ?: toolbar)
        return true
    }

    /** Shows title and subtitle (blank hides it) and the actions of menu in order. */
    fun update(title: TextSource, subTitle: TextSource, menu: List<ToolbarOption>?) {
        val context = toolbar.context
        toolbar.title = title.resolve(context)
        toolbar.subtitle = subTitle.resolve(context).takeIf { it.isNotBlank() }
        options = menu.orEmpty()
        toolbar.menu.clear()
        options.forEachIndexed { i, option ->
            toolbar.menu.add(0, i + 1, i, option.title)
                .setIcon(option.icon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    /** The navigation button, or none for null. */
    fun setNavigation(option: ToolbarOption?) {
        if (option == null) {
            toolbar.navigationIcon = null
        } else {
            toolbar.setNavigationIcon(option.icon)
            toolbar.setNavigationContentDescription(option.title)
        }
    }

    fun setOnNavigationClick(listener: (() -> Unit)?) {
        toolbar.setNavigationOnClickListener(listener?.let { { _: View -> it() } })
    }

    fun setElevation(elevation: Int) {
        toolbar.elevation = elevation.toFloat()
    }

    private var option: ToolbarOption? = null
    private var rightIcon: ToolbarOption? = null

    /** The screen's own action, shown first. */
    fun setOption(option: ToolbarOption?) {
        this.option = option
        setMenu(listOfNotNull(option, rightIcon))
    }

    /** Title, subtitle and a second action after the screen's own. */
    fun setTitles(title: TextSource, subtitle: TextSource, rightIcon: ToolbarOption?) {
        this.rightIcon = rightIcon
        update(title, subtitle, listOfNotNull(option, rightIcon))
    }

    /** The actions alone; titles stay. */
    fun setMenu(menu: List<ToolbarOption>?) {
        update(textOf(toolbar.title ?: ""), textOf(toolbar.subtitle ?: ""), menu)
    }

    fun setTitle(title: TextSource) {
        toolbar.title = title.resolve(toolbar.context)
    }

    /** A title over the current one while something (a selection) runs; null leaves it. */
    fun setSelectionTitle(title: TextSource?) {
        title?.let(::setTitle)
    }

    fun setIcon(@DrawableRes icon: Int) {
        toolbar.logo = androidx.core.content.ContextCompat.getDrawable(toolbar.context, icon)
    }

    fun setTitleBackground(@DrawableRes background: Int?) {
        if (background == null) toolbar.background = null else toolbar.setBackgroundResource(background)
    }

    /** Tints the title background in a "#RRGGBB" colour. */
    fun setTitleBackgroundColor(color: String?) {
        val value = color?.let { runCatching { android.graphics.Color.parseColor(it) }.getOrNull() } ?: return
        toolbar.background?.mutate()?.setTint(value)
    }

    /** The back button, running listener. */
    fun setOnBackClick(listener: () -> Unit) {
        setNavigation(ToolbarOption("back", R.drawable.ic_arrow_back_theme_24dp, R.string.toolbar_back))
        setOnNavigationClick(listener)
    }

    private var stateActions: List<ToolbarOption>? = null

    fun setState(state: ToolbarState) {
        stateActions = state.actions
        update(state.title, textOf(""), state.actions)
    }

    /** Other actions, keeping the title; null brings back those of the last state. */
    fun setMenuItems(menu: List<ToolbarOption>?) = setMenu(menu ?: stateActions)
}
