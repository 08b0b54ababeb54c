/*
 * Lays out tag badges in a flex container, optionally preceded by a tag icon and an add-tag
 * button, both chosen from XML attributes together with the badge mode. setTags grows or shrinks a
 * pool of TagBadge objects from its end, binds each to the tag at the same index, and hides the
 * whole view when there are no tags and no add button. Mode, style source and tagCallback are
 * handed to a badge only when it is created, so a later change to them reaches only badges created
 * after it.
 */
package fish.schedule.todo.reminder.features.tags

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.color.TagStyleSource
import fish.schedule.todo.reminder.widgets.FlexView
import common.ui.util.dp
import toolkit.core.extensions.setTintAttr
import toolkit.core.extensions.visible

class BadgeFlexView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FlexView(context, attrs, defStyleAttr) {
    private val tagStyle = TagStyleSource(context)
    private var showAddButton: Boolean = false

    private val badges = mutableListOf<TagBadge>()
    private var mode: BadgeMode = BadgeMode.NORMAL

    // Read on every click of the add button, so it may be reassigned at any time; the default does
    // nothing.
    var addTagCallback: () -> Unit = NoOpAddTagCallback
    // Captured by each badge at creation; set it before the first setTags so the initial badges
    // receive it.
    var tagCallback: ((MiniTag, Boolean) -> Unit)? = null

    init {
        // With no attributes the icon and add button are never created and the mode stays NORMAL.
        if (attrs != null) {
            // Styleable indices: 0 = show add button, 1 = show tag icon, 2 = badge mode
            val a =
                context.obtainStyledAttributes(attrs, R.styleable.BadgeFlexView)
            // -1 is the value used when the attribute is absent, with NORMAL passed as the
            // fallback mode.
            mode = badgeModeFrom(a.getInt(R.styleable.BadgeFlexView_badge_c_mode, -1), BadgeMode.NORMAL)

            if (a.getBoolean(R.styleable.BadgeFlexView_badge_b_showTagIcon, false)) {
                val iconView =
                    AppCompatImageView(context).also {
                        it.setPaddingRelative(0, 0, it.dp(8), 0)
                        it.setTintAttr(R.attr.primaryTextColor)
                        it.setImageResource(R.drawable.ic_menu_tag_theme_24dp)
                    }
                addChildView(iconView)
            }

            showAddButton = a.getBoolean(R.styleable.BadgeFlexView_badge_a_showAddButton, false)
            if (showAddButton) {
                val inflater = LayoutInflater.from(context)
                val ctaRoot =
                    inflater
                        .inflate(R.layout.tags_container_add_tag_cta_layout, this, false)
                        .also { addChildView(it) }
                ctaRoot.setOnClickListener { addTagCallback() }
            }

            // Recycled only after all three attributes have been read.
            a.recycle()
        }

        // In layout previews a single sample tag is shown.
        if (isInEditMode) {
            setTags(listOf(MiniTag("", null, "tag", null)))
        }
    }

    private fun createBadge(): TagBadge {
        return TagBadge(
            context = context,
            container = this,
            mode = mode,
            tagStyleSource = tagStyle,
            callback = tagCallback,
        )
    }

    // Trims and grows at the end only, reusing the badges that remain; with 5 badges and amount 3,
    // the last two are removed and the first three are rebound by setTags.
    private fun setBadgeCount(amount: Int) {
        while (badges.size > amount) {
            val badge = badges.removeAt(badges.size - 1)
            removeView(badge.view)
        }

        while (badges.size < amount) {
            val badge = createBadge()
            badges.add(badge)
            addView(badge.view)
        }
    }

    fun setTags(tags: List<MiniTag>) {
        setBadgeCount(tags.size)
        badges.forEachIndexed { index, entryTextViewHandler ->
            entryTextViewHandler.bind(tags[index])
        }
        // An empty tag list still shows the view when the add button is configured, so the user
        // can add the first tag.
        visible = (showAddButton || tags.isNotEmpty())
    }

    private object NoOpAddTagCallback : () -> Unit {
        override fun invoke() {}
    }
}
