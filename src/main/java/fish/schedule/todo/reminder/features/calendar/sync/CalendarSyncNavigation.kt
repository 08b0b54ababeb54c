package fish.schedule.todo.reminder.features.calendar.sync

import fish.schedule.todo.reminder.base.BaseFragment
import lib.toolkit.router.Path

/** The screen shows its view (back before that does nothing). */
val BaseFragment.isReady: Boolean get() = view != null && isAdded

/** Calendar import is one of the settings: leaving it shows the screen that opened it again. */
fun Path<*>.openSettings() = goBack()

fun Path<*>.openPurchase(purchase: Path<*>) = navigate(purchase)
