package fish.schedule.todo.reminder.widgets.toolbar

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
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
}
