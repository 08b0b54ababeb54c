package fish.schedule.todo.reminder.features.user.register

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The account registration screen. */
class RegisterScreen : Path<Fragment>() {
    companion object {
        fun createPath(): Path<*> = RegisterScreen()
    }

    override fun key() = "register"
}
