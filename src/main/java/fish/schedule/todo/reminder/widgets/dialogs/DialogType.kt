package fish.schedule.todo.reminder.widgets.dialogs

import androidx.annotation.StringRes
import fish.schedule.todo.reminder.R

/** The texts of a two-button dialog. */
sealed class DialogType(
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positive: Int,
    @StringRes val negative: Int
) {
    /** The server ended the session: sign in again, or go on without an account. */
    object FORCED_LOGOUT : DialogType(
        R.string.forced_logout_title, R.string.forced_logout_message,
        R.string.forced_logout_sign_in, R.string.forced_logout_continue
    )

    /** Deletes something after asking. */
    object Delete : DialogType(R.string.dialog_delete_title, R.string.dialog_delete_message, R.string.dialog_delete, android.R.string.cancel)

    /** Leaves without keeping what was typed, after asking. */
    object Discard : DialogType(R.string.dialog_discard_title, R.string.dialog_discard_message, R.string.dialog_discard, android.R.string.cancel)

    /** Stops calendar import and removes the imported events, after asking. */
    object CalendarDisconnect : DialogType(
        R.string.calendar_disconnect_dialog_title, R.string.calendar_disconnect_dialog_message,
        R.string.generic_disconnect_cta, android.R.string.cancel
    )

    /** Signs out of Drive backup (the Drive screen's sign-out), after asking. */
    object DriveSignOut : DialogType(
        R.string.gdrive_sign_out_dialog_title, R.string.gdrive_sign_out_dialog_message,
        R.string.gdrive_sign_out_cta, android.R.string.cancel
    )

    /** Logs the account out of this device, after asking. */
    object LOGOUT : DialogType(R.string.logout_dialog_title, R.string.logout_dialog_message, R.string.logout_dialog_cta, android.R.string.cancel)

    /** Account actions that are confirmed first. */
    class Confirm private constructor(@StringRes title: Int, @StringRes message: Int, @StringRes positive: Int) :
        DialogType(title, message, positive, android.R.string.cancel) {
        companion object {
            /** Deleting the account: it asks who the user is next. */
            val RECENT_LOGIN = Confirm(R.string.account_delete_confirm_title, R.string.account_delete_confirm_message, R.string.account_delete_confirm_cta)
        }
    }
}
