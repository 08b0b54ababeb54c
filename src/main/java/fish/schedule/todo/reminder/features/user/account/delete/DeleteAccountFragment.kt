/*
 * Runs the account deletion screen, asking for a password only when the current state requires
 * one. onViewCreated binds the views, creates the view model, observes its state, attaches the
 * processing dialog and subscribes to events, then issues LoadAccount from the navigation path.
 * renderState stores each accepted state in uiState, and submitDeletion reads that stored state to
 * choose which SubmitPassword action to issue. An AccountDeleted event shows a toast, and the
 * toast's callback then restarts MainActivity after a delay.
 */
package fish.schedule.todo.reminder.features.user.account.delete

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.flow.exitUserFlow
import fish.schedule.todo.reminder.util.clearErrorOnChange as arrangeError
import fish.schedule.todo.reminder.util.runDelayed
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toast.showTextToast
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper.ComponentInjector.inject as setupToolbar
import kotlinx.coroutines.launch
import toolkit.core.ui.resourceText
import toolkit.core.ui.value
import toolkit.core.ui.visibleIf

class DeleteAccountFragment : BaseFragment() {
	/**
	 * Holds the last state passed to renderState; it stays null until the first render, and
	 * submitDeletion ignores taps while it is null.
	 */
	private var uiState: DeleteAccountState? = null
	private lateinit var viewModel: DeleteAccountViewModel
	private lateinit var processingDialog: ProcessingDialog

	private lateinit var passwordView: EditText
	private lateinit var passwordInput: TextInputLayout

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.delete_account_fragment_layout, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupToolbar(this)
		processingDialog = ProcessingDialog()

		passwordView = view.findViewById(R.id.password)
		passwordInput = view.findViewById(R.id.password_input)

		// arrangeError is clearErrorOnChange, imported under another name, applied to the input
		// that submitDeletion marks with an error.
		passwordInput.arrangeError()

		view.findViewById<View>(R.id.cta)
			.setOnClickListener {
				submitDeletion()
			}

		// The view model is scoped to this fragment and built through
		// DeleteAccountViewModelFactory.
		viewModel = ViewModelProvider(this, DeleteAccountViewModelFactory())
			.get(DeleteAccountViewModel::class.java)

		// Only states whose clear() returns true reach renderState, so uiState keeps the last such
		// state.
		viewModel.observe(viewLifecycleOwner) { state ->
			if (state?.clear() == true) {
				renderState(state)
			}
		}

		processingDialog.attachToViewModel(this, viewModel)
		addSubscription(viewModel.subscribeEvents(::processEvents))

		// Without a DeleteAccountPath no LoadAccount is issued, though the observer, dialog and
		// event subscription above are already attached.
		val path = navigationAction as? DeleteAccountPath ?: return

		viewModel.issue(
			DeleteAccountAction.LoadAccount(
				path
					.accountResult
			)
		)
	}

	private fun processEvents(event: TransientEvent) {
		// AccountDeleted is the only event handled here; any other event falls through with no
		// effect.
		when (event) {
			is DeleteAccountEvent.AccountDeleted -> {
				launch {
					// Restart the main screen shortly after the confirmation toast
					showTextToast(
						requireContext(),
						resourceText(R.string.account_deleted_message)
					) {
						// The restart is scheduled inside the toast's trailing lambda and passes
						// false as its second argument.
						runDelayed(60) {
							MainActivity
								.restart(
									requireActivity(),
									false
								)
						}
					}
				}
			}
		}
	}

	private fun renderState(state: DeleteAccountState) {
		uiState = state

		// The password field is shown only while the state requires a password.
		passwordInput.visibleIf(state.requirePassword())
	}

	private fun submitDeletion() {
		val state = uiState ?: return

		// When no password is needed, an empty password is submitted, so one action covers both
		// cases.
		if (!state.requirePassword()) {
			viewModel.issue(
				DeleteAccountAction.SubmitPassword(
					password = ""
				)
			)
			return
		}

		val password = passwordView.value

		// A blank entry such as three spaces shows the empty-password error and issues nothing.
		if (password.isBlank()) {
			passwordInput.showError(
				resourceText(R.string.user_login_empty_password)
			)
			return
		}

		viewModel.issue(
			DeleteAccountAction.SubmitPassword(
				password = password
			)
		)
	}

	override fun onBackPressed(): Boolean {
		// Always returns false after exiting the user flow with the current navigationAction.
		exitUserFlow(
			requireContext(),
			navigationAction
		)

		return false
	}

	override fun getTitle(context: Context): String {
		return context.getString(R.string.account_delete_cta)
	}

	override fun getScreenName(): String {
		return "account delete page"
	}
}
