/*
 * A router path whose fragment is a new AccountPageFragment, under the key "account".
 */
package fish.schedule.todo.reminder.features.user.account

import lib.toolkit.router.Path

/** The account page. */
class AccountScreen : Path<AccountPageFragment>() {
    override fun createFragment() = AccountPageFragment()

    override fun key() = "account"
}
