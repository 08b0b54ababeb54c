/*
 * Builds one tag's badge. The mode picks the normal or the small layout, and bind sets the name
 * and the colours from TagStyleSource. When a callback is given, bind wires taps and long taps to
 * it. badgeModeFrom turns a stored int into a mode.
 */
package fish.schedule.todo.reminder.features.tags

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.color.TagStyleSource

/** NORMAL badges are tapped as tags; SMALL ones are compact labels. */
enum class BadgeMode {
    NORMAL,
    SMALL,
}

/**
 * By ordinal: 0 is NORMAL, 1 is SMALL, and any other value gives default.
 */
fun badgeModeFrom(value: Int, default: BadgeMode): BadgeMode = BadgeMode.values().getOrElse(value) { default }

/** One tag's badge in a BadgeFlexView; a tap reports the tag (true for a long tap). */
class TagBadge(
    context: Context,
    container: ViewGroup,
    mode: BadgeMode,
    private val tagStyleSource: TagStyleSource,
    private val callback: ((MiniTag, Boolean) -> Unit)?,
) {
    /**
     * Inflated without attaching. The container only supplies layout params, so the caller must
     * add view itself.
     */
    val view: TextView = LayoutInflater.from(context).inflate(
        if (mode == BadgeMode.SMALL) R.layout.tag_badge_small_layout else R.layout.tag_badge_layout,
        container,
        false,
    ) as TextView

    fun bind(tag: MiniTag) {
        view.text = tag.name
        view.backgroundTintList = ColorStateList.valueOf(tagStyleSource.backgroundFor(tag))
        view.setTextColor(tagStyleSource.textColorFor(tag))
        if (callback != null) {
            view.setOnClickListener { callback.invoke(tag, false) }
            view.setOnLongClickListener { callback.invoke(tag, true); true }
        }
    }
}
