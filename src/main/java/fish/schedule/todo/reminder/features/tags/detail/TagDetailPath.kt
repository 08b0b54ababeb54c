package fish.schedule.todo.reminder.features.tags.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** A tag's page: its name, description and colour, and the notes carrying it. */
class TagDetailPath(val tagId: String) : Path<Fragment>() {
    override fun createFragment(): Fragment = TagDetailFragment()

    /** The path holds its tag id from creation on, so there is nothing left to set up. */
    fun prepare() = Unit

    override fun key(): String = "tag_detail"

    override fun args(): Bundle = Bundle().apply { putString("tag_id", tagId) }
}

/** A new tag, its name started with initialTitle. */
class CreateTagPath(val initialTitle: String = "") : Path<Fragment>() {
    override fun createFragment(): Fragment = TagDetailFragment()

    override fun key(): String = "create_tag"

    override fun args(): Bundle = Bundle().apply { putString("title", initialTitle) }
}
