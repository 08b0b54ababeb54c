/*
 * Routes to the search screen, passing origin to the fragment's args under "origin"; a null origin
 * is stored as null, and create simply calls the constructor.
 */
package fish.schedule.todo.reminder.features.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The note search, opened from origin (the screen's analytics name). */
class SearchPath(val origin: String? = null) : Path<Fragment>() {
    companion object {
        fun create(origin: String?): SearchPath = SearchPath(origin)
    }

    override fun createFragment(): Fragment = SearchFragment()

    override fun key(): String = "search"

    override fun args(): Bundle = Bundle().apply { putString("origin", origin) }
}
