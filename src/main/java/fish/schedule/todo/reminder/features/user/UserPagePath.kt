package fish.schedule.todo.reminder.features.user

import lib.toolkit.router.Path

/** The user hub, root of the "user" tab. */
class UserPagePath : Path<UserPageFragment>() {
    override fun createFragment(): UserPageFragment = UserPageFragment()

    override fun key(): String = "user"
}
