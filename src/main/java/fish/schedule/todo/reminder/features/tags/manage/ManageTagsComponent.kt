package fish.schedule.todo.reminder.features.tags.manage

import android.view.View
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.Analytics
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import fish.schedule.todo.reminder.features.tags.BadgeFlexView
import fish.schedule.todo.reminder.features.tags.select.SelectTagPath
import fish.schedule.todo.reminder.features.tags.select.TagListViewModel

/** The editor's tags changed: the whole new set. */
data class TagsChanged(val tags: List<MiniTag>)

/**
 * An editor's tags (R.id.tags_container): the add button opens the tag picker, whose choice comes
 * back as TagsChanged; tapping a tag takes it off.
 */
class ManageTagsComponent(private val fragment: BaseFragment, view: View, private val dispatch: (Any) -> Unit) {
    private val container: BadgeFlexView = view.findViewById(R.id.tags_container)
    private var tags: List<MiniTag> = emptyList()

    init {
        container.tagCallback = { tag, _ -> dispatch(TagsChanged(tags.filter { it.id != tag.id })) }
        container.addTagCallback = { fragment.navigator?.navigate(SelectTagPath(tags)) }
        val analytics = Analytics.instance
        fragment.addSubscription(analytics.subscribe(TagListViewModel.TAGS_SELECTED) { value ->
            analytics.unsubscribe(TagListViewModel.TAGS_SELECTED)
            @Suppress("UNCHECKED_CAST")
            (value as? List<MiniTag>)?.let { dispatch(TagsChanged(it)) }
        })
    }

    fun setTags(tags: List<MiniTag>) {
        this.tags = tags
        container.setTags(tags)
    }
}
