package fish.schedule.todo.reminder.features.user.account

import androidx.fragment.app.Fragment
import lib.toolkit.router.Path

/** The account page (its screen comes with the account's work). */
class AccountScreen : Path<Fragment>() {
    override fun key() = "account"
}
