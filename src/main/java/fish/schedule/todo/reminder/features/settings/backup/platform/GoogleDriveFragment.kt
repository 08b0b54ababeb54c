/*
 * Runs the Google Drive backup screen by building a GoogleDriveViewModel, dispatching Init to it
 * and redrawing the views from each non-null state whose isReady flag is set. One-shot
 * GoogleDriveEvent values from the same view model start or schedule syncing, show a completion
 * snackbar or open an account-confirmation dialog. User taps and the sign-in activity result flow
 * back to the view model as GoogleDriveAction dispatches. The fragment keeps only view references,
 * the view model and its login provider, so every screen decision comes from the bound state.
 */
package fish.schedule.todo.reminder.features.settings.backup.platform

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.Analytics
import fish.schedule.todo.reminder.analytics.LogEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.features.settings.backup.service.GoogleDriveSyncService
import fish.schedule.todo.reminder.features.settings.backup.workmanager.GoogleDriveSyncWorker
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.util.DateUtils
import fish.schedule.todo.reminder.util.Logger
import fish.schedule.todo.reminder.util.SnackbarUtils
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import org.threeten.bp.ZonedDateTime
import toolkit.android.ui.setTagValue
import toolkit.android.ui.setVisible

class GoogleDriveFragment : BaseFragment() {

    override fun getScreenName(): String = "backup google drive"

    /**
     * Assigned in onCreateView, so bindState and the completion snackbar must only run after the
     * view has been inflated.
     */
    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.google_drive_sign_in_fragment_layout, container, false).also {
            rootView = it
        }
    }

    private lateinit var viewModel: GoogleDriveViewModel

    private lateinit var loginProvider: GoogleDriveLoginProvider

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.setup(this)

        // The provider is scoped to this fragment, so repeated view creations reuse the same
        // GoogleDriveViewModel instance while the fragment lives.
        viewModel = ViewModelProvider(this, GoogleDriveViewModelFactory())
            .get(GoogleDriveViewModel::class.java)

        // The sign-in click handler in bindState uses this provider, which is the object the view
        // model exposes rather than a separate copy.
        loginProvider = viewModel.loginProvider
        // Init is sent on every view creation, including when the fragment's view is rebuilt from
        // the back stack.
        viewModel.dispatch(GoogleDriveAction.Init)

        // Only render states that are ready to be shown
        viewModel.observeState(viewLifecycleOwner) { state: GoogleDriveState? ->
            if (state != null && state.isReady) {
                onSyncStateChanged(state)
            }
        }
        // The subscription is handed to addDisposable, and any emitted item that is not a
        // GoogleDriveEvent is dropped.
        addDisposable(viewModel.events.subscribe { event ->
            if (event is GoogleDriveEvent) {
                dispatchEvent(event)
            }
        })

        // A tap both informs the view model with SyncNow and starts the sync service locally, so
        // the service starts even before any state change arrives.
        view.findViewById<View>(R.id.sync_cta).setOnClickListener {
            Analytics.track(LogEvents.backupSyncClicked(BackupPlatform.GOOGLE_DRIVE))
            viewModel.dispatch(GoogleDriveAction.SyncNow)
            startSync()
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.gdrive_backup_screen_title)
    }

    private fun onSyncStateChanged(it: GoogleDriveState) {
        bindState(it)
    }

    private fun showConfirmAccountDialog(email: String) {
        MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
            .setTitle(R.string.cloud_backup_confirm_dialog_title)
            .setMessage(requireContext().getString(R.string.cloud_backup_confirm_dialog_message, email))
            .setNegativeButton(R.string.cloud_backup_confirm_dialog_logout_cta) { dialog, _ ->
                viewModel.dispatch(GoogleDriveAction.Logout)
                dialog.dismiss()
            }
            .setPositiveButton(R.string.cloud_backup_confirm_dialog_confirm_cta) { dialog, _ ->
                dialog.dismiss()
                viewModel.dispatch(GoogleDriveAction.ConfirmAccount)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * StartSync runs the service and schedules periodic work, while ScheduleSync only schedules
     * the periodic work without an immediate run.
     */
    private fun dispatchEvent(it: GoogleDriveEvent) {
        when (it) {
            GoogleDriveEvent.StartSync -> this.startSync()
            GoogleDriveEvent.ScheduleSync -> this.scheduleSync()
            GoogleDriveEvent.SyncCompleted -> {
                SnackbarUtils.show(rootView, R.string.gdrive_sync_completed)
            }
            is GoogleDriveEvent.ShowConfirmAccount -> {
                this.showConfirmAccountDialog(it.email)
            }
        }
    }

    /**
     * Results with other request codes skip handling and go only to the superclass, and the
     * sign-in result is handled before the superclass sees it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            handleSignInResult(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun handleSignInResult(resultCode: Int, data: Intent?) {
        Logger.log { "result code: $resultCode" }
        Logger.log { "data: $data, ${ data?.extras }" }
        // Dispatched for every result code, cancellation included; the returned data is handed on
        // to the view model, never parsed here.
        viewModel.dispatch(GoogleDriveAction.SignInResultHandled(data))
    }

    /**
     * Called for every ready state, so each call reassigns the click listeners and replaces the
     * earlier ones. For example, a signed-in state with canSync false shows sign-out and the
     * cloud-done icon but hides sign-in, sync_info and sync_cta.
     */
    private fun bindState(it: GoogleDriveState) {
        val signInCta = rootView.findViewById<View>(R.id.signin_cta)
        val isSignedIn = it.isSignedIn

        signInCta.apply {
            setVisible(!isSignedIn)

            setOnClickListener {
                loginProvider.signIn(this@GoogleDriveFragment)
            }
        }

        val signOutCta = rootView.findViewById<View>(R.id.signout_cta)

        signOutCta.apply {
            setVisible(it.isSignedIn)

            setOnClickListener {
                DialogHelper.show(requireContext(), DialogType.DriveSignOut) {
                    viewModel.dispatch(GoogleDriveAction.Logout)
                }
            }
        }

        val statusIcon = rootView.findViewById<ImageView>(R.id.sync_status)

        statusIcon.apply {
            setVisible(true)
            setImageResource(if (it.isSignedIn) R.drawable.ic_cloud_done_black_24dp else R.drawable.ic_cloud_off_black_24dp)
        }

        rootView.findViewById<View>(R.id.sync_progress).apply {
            setVisible(it.isSyncing)
        }

        val userView = rootView.findViewById<TextView>(R.id.sync_user)

        userView.apply {
            // A blank email hides the view, but its text is still set using that blank email.
            setVisible(!it.email.isBlank())
            text = requireContext().getString(R.string.gdrive_syncing_to, it.email)
        }

        val lastCheckView = rootView.findViewById<TextView>(R.id.sync_last_check)

        lastCheckView.apply {
            // With no last sync time the view is hidden and its text is filled with an empty time
            // string.
            setVisible(it.lastSyncTime != null)
            val timeInString = it.lastSyncTime?.let {
                // The time is formatted against the clock at bind time, so the displayed value
                // changes only when a new state is bound.
                DateUtils.format(ZonedDateTime.now(), requireContext(), it)
            } ?: ""
            text = requireContext().getString(R.string.gdrive_latest_backup, timeInString)
        }

        rootView.findViewById<View>(R.id.sync_info).apply {
            setVisible(!it.isSignedIn)
        }

        rootView.findViewById<View>(R.id.sync_cta).apply {
            // The sync button needs both a signed-in user and canSync, so a signed-in state that
            // cannot sync hides it.
            setVisible(it.isSignedIn && it.canSync)
        }

        val infoText = rootView.findViewById<TextView>(R.id.feature_info)
        // The text follows the current UserSession login flag instead of the drive state. A value
        // of true shows the logged-in info, and false or null shows the deprecated-feature info.
        infoText.setTagValue("logged_in", UserSession.instance().isLoggedIn()) { textView: TextView, _: Boolean?, loggedIn: Boolean? ->
            if (loggedIn == true) {
                textView.setText(R.string.google_drive_user_logged_in_info)
            } else {
                textView.setText(R.string.cloud_backup_deprecated_feature_info)
            }
        }
    }

    /**
     * Reached from both the sync button and the StartSync event, and each call starts the service
     * and asks the worker to schedule periodic work again.
     */
    private fun startSync() {
        val intent = Intent(requireContext(), GoogleDriveSyncService::class.java)
        requireContext().startService(intent)
        GoogleDriveSyncWorker.schedulePeriodicWork(requireContext())
    }

    private fun scheduleSync() {
        GoogleDriveSyncWorker.schedulePeriodicWork(requireContext())
    }

    companion object {
        // Request code of the Google sign-in flow
        private const val SIGN_IN_REQUEST_CODE = 124
    }
}
