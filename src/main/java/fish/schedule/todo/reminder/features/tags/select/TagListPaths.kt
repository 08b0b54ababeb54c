package fish.schedule.todo.reminder.features.tags.select

import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import lib.toolkit.router.Path

/** Picks tags for a note, starting from selectedTags; the choice is sent as "tags_selected". */
class SelectTagPath(val selectedTags: List<MiniTag> = emptyList()) : Path<Fragment>() {
    override fun createFragment(): Fragment = TagListFragment()

    override fun key(): String = "select_tags"
}

/** Every tag, each opening its page. */
class ViewTagsPath : Path<Fragment>() {
    override fun createFragment(): Fragment = TagListFragment()

    override fun key(): String = "tags"
}
