package fish.schedule.todo.reminder.features.user.login

import android.os.Bundle
import androidx.core.os.bundleOf
import lib.toolkit.router.Path

/**
 * The log-in form. Mode 1: its sign-up link goes back to the sign-up form it came from; mode 2:
 * no Google button, and back opens the main screen.
 */
class UserLoginPath(val mode: Int = 0) : Path<UserLoginFragment>() {
    companion object {
        fun create(): Path<*> = UserLoginPath()
    }

    override fun createFragment() = UserLoginFragment()

    override fun key() = "login"

    override fun args(): Bundle = bundleOf("mode" to mode)
}

/** The sync that follows a log-in (LoginSyncFragment). */
class LoginSyncPath : Path<LoginSyncFragment>() {
    override fun createFragment() = LoginSyncFragment()

    override fun key() = "login_sync"
}
