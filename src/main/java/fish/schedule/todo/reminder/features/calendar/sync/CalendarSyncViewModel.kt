/*
 * Drives the calendar import settings screen. dispatch runs each action in its own viewModelScope
 * coroutine, updates the cached permission and access flags or the stored data, and then always
 * calls publish. publish derives the SyncState from the enabled switch and those flags. Only in
 * SYNC_STARTED does it load the imported calendars, with the user's per-calendar choice laid over
 * the device's visibility.
 */
package fish.schedule.todo.reminder.features.calendar.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountEntity
import fish.schedule.todo.reminder.core.db.entity.CalendarAccountVisible
import fish.schedule.todo.reminder.features.calendar.sync.events.RefreshRequestedEvent
import fish.schedule.todo.reminder.features.calendar.sync.workmanager.CalendarSyncWorker
import fish.schedule.todo.reminder.features.purchases.FeatureGuard
import fish.schedule.todo.reminder.features.purchases.FeatureType
import kotlinx.coroutines.launch

/**
 * NONE is only the default before the first publish. publish always sets one of the other four
 * values.
 */
enum class SyncState {
    NONE,
    SYNC_STOPPED,
    MISSING_PERMISSION,
    FREE_TRIAL_EXPIRED,
    SYNC_STARTED,
}

/** A device calendar as the import lists it: shown in the app unless the user unticked it. */
class CalendarAccount(private val entity: CalendarAccountEntity, private val selected: Boolean) {
    fun accountId(): Long = entity.id

    fun displayName(): String = entity.displayName

    /** The account the calendar belongs to; the list groups calendars under it. */
    fun groupName(): String = entity.name

    fun color(): String? = entity.color

    fun isSelected(): Boolean = selected
}

/** accounts: the imported calendars (null before they were read); needsInfo once they were. */
data class CalendarSyncState(
    private val state: SyncState = SyncState.NONE,
    private val accountList: List<CalendarAccount>? = null,
    private val loaded: Boolean = false,
) {
    fun syncState(): SyncState = state

    fun accounts(): List<CalendarAccount>? = accountList

    fun needsInfo(): Boolean = loaded
}

sealed class CalendarSyncEvent {
    object Initialize : CalendarSyncEvent()

    object Reload : CalendarSyncEvent()

    object StartSync : CalendarSyncEvent()

    object Disconnect : CalendarSyncEvent()

    data class ToggleAccount(val accountId: Long, val selected: Boolean) : CalendarSyncEvent()

    /** hasAccess and isAvailable: the calendar feature is owned (as the guard answers either way). */
    data class CheckState(val hasPermission: Boolean, val hasAccess: Boolean, val isAvailable: Boolean) : CalendarSyncEvent()
}

class CalendarSyncViewModel : BaseViewModel<CalendarSyncState>() {
    /**
     * Both getters build a new object on every access, so each check reads the current setting.
     */
    private val context get() = ReflogApp.instance
    private val availability get() = CalendarFeatureAvailability(context)
    /**
     * Seeded when the view model is created. Later actions overwrite them before publish reads
     * them.
     */
    private var hasPermission = availability.hasPermission()
    private var hasAccess = isOwned()

    private fun isOwned() = FeatureGuard.create(context).isAllowed(FeatureType.CALENDAR)

    /**
     * The checks are ordered, so the first failing one decides the state. With sync disabled and
     * the permission missing, the result is SYNC_STOPPED, not MISSING_PERMISSION.
     */
    private fun syncState(): SyncState = when {
        !availability.isEnabled() -> SyncState.SYNC_STOPPED
        !hasAccess -> SyncState.FREE_TRIAL_EXPIRED
        !hasPermission -> SyncState.MISSING_PERMISSION
        else -> SyncState.SYNC_STARTED
    }

    /** Reads the imported calendars and shows them with the current sync state. */
    private suspend fun publish() {
        val state = syncState()
        val accounts = if (state == SyncState.SYNC_STARTED) {
            // A stored app choice wins over the device flag. An account with appVisible 0 and
            // systemVisible 1 shows as unticked, and an account with no stored choice falls back
            // to systemVisible == 1.
            val visibility = ReflogApp.database.calendarDao.getVisibility().associate { it.id to (it.appVisible == 1) }
            ReflogApp.database.calendarDao.getAccounts().map { CalendarAccount(it, visibility[it.id] ?: (it.systemVisible == 1)) }
        } else {
            emptyList()
        }
        // loaded is true after every publish, whatever the state, so needsInfo turns true once the
        // first action has been handled.
        setState(CalendarSyncState(state, accounts, loaded = true))
    }

    override fun dispatch(action: Any) {
        // Every branch falls through to publish, so even a toggle or a reload ends with the list
        // and state read again.
        viewModelScope.launch {
            when (action) {
                CalendarSyncEvent.Initialize -> {
                    hasPermission = availability.hasPermission()
                    hasAccess = isOwned()
                }
                is CalendarSyncEvent.CheckState -> {
                    hasPermission = action.hasPermission
                    // Access counts when either flag is true.
                    hasAccess = action.hasAccess || action.isAvailable
                }
                CalendarSyncEvent.StartSync -> {
                    // Sync is switched on before the flags are re-read and the import runs, so the
                    // publish that follows can report SYNC_STARTED. The periodic work is scheduled
                    // only after the first import has finished.
                    availability.setEnabled(true)
                    hasPermission = availability.hasPermission()
                    hasAccess = isOwned()
                    CalendarSyncStep(context).execute()
                    CalendarSyncWorker.enqueuePeriodicSync(context)
                }
                CalendarSyncEvent.Reload -> {
                    // The event goes out before the import starts, so the screen hears the request
                    // without waiting for the provider.
                    emit(RefreshRequestedEvent)
                    CalendarSyncStep(context).execute()
                }
                is CalendarSyncEvent.ToggleAccount -> {
                    // Stores the user's choice as 1 or 0. It outlives later imports, because
                    // publish lays it over the device's visibility.
                    ReflogApp.database.calendarDao.setVisible(CalendarAccountVisible(action.accountId, if (action.selected) 1 else 0))
                    context.refreshWidgets()
                }
                CalendarSyncEvent.Disconnect -> {
                    // Sync is switched off first, so the following publish reports SYNC_STOPPED
                    // with an empty list. Instances are deleted before accounts.
                    availability.setEnabled(false)
                    CalendarSyncWorker.cancelSync(context)
                    ReflogApp.database.calendarEventDao.deleteInstances()
                    ReflogApp.database.calendarDao.deleteAccounts()
                    context.refreshWidgets()
                }
            }
            publish()
        }
    }
}

/**
 * Returns a new CalendarSyncViewModel whatever modelClass asks for.
 */
class CalendarSyncViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CalendarSyncViewModel() as T
}
