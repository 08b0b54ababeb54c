package fish.schedule.todo.reminder.features.user.register

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import fish.schedule.todo.reminder.features.user.register.fork.UserRegisterForkFragment
import lib.toolkit.router.Path

/** The account's way in: log in, sign up or Google sign-in (UserRegisterForkFragment). */
class RegisterScreen : Path<Fragment>() {
    companion object {
        fun createPath(): Path<*> = RegisterScreen()

        /** The sign-up form. */
        fun create(): Path<*> = UserRegisterPath()
    }

    override fun createFragment(): Fragment = UserRegisterForkFragment()

    override fun key() = "register"
}

/** The sign-up form; with mode 1 its log-in link goes back to the log-in screen it came from. */
class UserRegisterPath(val mode: Int = 0) : Path<UserRegisterFragment>() {
    override fun createFragment() = UserRegisterFragment()

    override fun key() = "sign_up"

    override fun args(): Bundle = bundleOf("mode" to mode)
}
