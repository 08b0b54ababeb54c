/*
 * Runs the additional verification screen, where the user enters a pin before an account action
 * continues. onViewCreated binds the views and the view model, then issues LoadVerification with
 * the path's accountAction. The CTA validates the pin and submits it, and the empty page's CTA
 * asks for a new pin. renderState turns each changed state into two flags, showProgress and
 * showPinError, that set the visibility of the form, the progress bar and the error page.
 * onBackPressed also reads showPinError. Events either return to the previous screen or route to
 * the delete account or create password screen.
 */
package fish.schedule.todo.reminder.features.user.account.verify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.analytics.AnalyticsEvents
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.account.AccountAction
import fish.schedule.todo.reminder.features.user.account.delete.DeleteAccountPath
import fish.schedule.todo.reminder.features.user.flow.exitUserFlow
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordPath
import fish.schedule.todo.reminder.util.clearErrorOnChange as arrangeError
import fish.schedule.todo.reminder.util.logDebug as log
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper.ComponentInjector.inject as setupToolbar
import toolkit.core.ui.hideKeyboard
import toolkit.core.ui.plainText
import toolkit.core.ui.resourceText
import toolkit.core.ui.visibleIf

class VerificationFragment : BaseFragment() {
	/**
	 * Both flags are recomputed on every render, and onBackPressed reads showPinError to block
	 * leaving the screen.
	 */
	private var showProgress = false
	private var showPinError = false

	private lateinit var container: ViewGroup
	private lateinit var progressBar: View
	private lateinit var emptyPage: EmptyPageView

	private lateinit var pinView: EditText
	private lateinit var pinInput: TextInputLayout

	private lateinit var processingDialog: ProcessingDialog
	private lateinit var viewModel: VerificationViewModel

	private lateinit var cta: View

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.additional_verification_screen_layout, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupToolbar(this)
		processingDialog = ProcessingDialog()

		pinView = view.findViewById(R.id.pin)
		pinInput = view.findViewById(R.id.pin_input)

		pinInput.arrangeError()

		cta = view.findViewById(R.id.cta)

		cta.setOnClickListener {
			// The pin is trimmed before it is checked and sent, so " 1234 " is submitted as
			// "1234".
			val pin = pinView.text.toString().trim()

			if (!validatePin(pin)) {
				return@setOnClickListener
			}

			// The keyboard is hidden only once the pin has passed validation.
			pinView.hideKeyboard()
			viewModel.issue(VerificationAction.SubmitPin(pin))
		}

		container = view.findViewById(R.id.container)
		progressBar = view.findViewById(R.id.progress_bar)

		emptyPage = view.findViewById<EmptyPageView>(R.id.empty_page_view).apply {
			// The error page's CTA asks the view model to resend the pin rather than resubmit the
			// entered one.
			setOnCtaClick {
				viewModel.issue(VerificationAction.ResendPin)
			}
		}

		viewModel = ViewModelProvider(this, VerificationViewModelFactory())
			.get(VerificationViewModel::class.java)

		// Only states whose hasChanges() returns true are rendered.
		viewModel.observe(viewLifecycleOwner) { state ->
			if (state?.hasChanges() == true) {
				renderState(state)
			}
		}

		processingDialog.attachToViewModel(this, viewModel)
		addSubscription(viewModel.subscribeEvents(::processEvents))

		// Without a VerificationPath, no LoadVerification is issued.
		val path = navigationAction as? VerificationPath ?: return

		viewModel.issue(VerificationAction.LoadVerification(path.accountAction))
	}

	private fun validatePin(pin: String): Boolean {
		return when {
			// Because the pin is already trimmed, any empty input fails here, shows the empty-pin
			// error and stops submission.
			pin.isBlank() -> {
				pinInput.showError(resourceText(R.string.reset_password_empty_pin_error))
				false
			}
			else -> true
		}
	}

	private fun processEvents(event: TransientEvent) {
		when (event) {
			is VerificationEvent.Completed -> {
				navigationAction?.goBack()
			}
			is VerificationEvent.AccountActionRequested -> {
				when (event.action) {
					AccountAction.DELETE_ACCOUNT -> {
						// The delete screen is opened with false as the second navigate argument,
						// while CHANGE_PASSWORD uses the one-argument call with
						// CreatePasswordPath(result, true).
						navigationAction?.navigate(
							DeleteAccountPath(
								event.result
							),
							false
						)
					}
					AccountAction.CHANGE_PASSWORD -> {
						navigationAction?.navigate(
							CreatePasswordPath(
								event.result,
								true
							)
						)
					}
					else -> {
						// Any other account action is only logged, so the screen stays where it
						// is.
						log {
							"Unsupported AccountAction: ${event.action}"
						}
					}
				}
			}
		}
	}

	private fun renderState(state: VerificationState) {
		// For example, verifying true with a null error gives showProgress true and showPinError
		// false, and verifying false with a null error gives the reverse; any non-blank error
		// makes both false.
		showProgress = state.verifying() && state.error().isNullOrBlank()
		showPinError = !state.verifying() && state.error().isNullOrBlank()

		// The CTA and form are enabled only when neither flag is set, so either progress or the
		// pin error page hides the form.
		val enabled = !(showProgress || showPinError)

		cta.isEnabled = enabled
		container.visibleIf(enabled)

		progressBar.visibleIf(showProgress)

		when {
			showPinError -> {
				// The error page shows a fixed title and image with empty content.
				emptyPage.bind(
					EmptyPageState(
						title = resourceText(R.string.verification_mode_email_pin_error_message),
						content = plainText(""),
						imageRes = R.drawable.ic_undraw_access_denied_6w73,
						// Retrying is offered only while fewer than 3 pin errors occurred
						cta = when {
							state.pinErrors() >= 3 -> null
							else -> resourceText(R.string.try_again_cta)
						}
					)
				)
			}
			else -> {
				// Binding null clears the error page whenever showPinError is false.
				emptyPage.bind(null)
			}
		}
	}

	override fun onBackPressed(): Boolean {
		// While the pin error page is shown, back returns true and the user flow is not exited.
		if (showPinError) {
			return true
		}

		// The dismissal event takes the trackingName of the path's accountAction, or null when
		// navigationAction is not a VerificationPath.
		exitUserFlow(
			requireContext(),
			navigationAction,
			AnalyticsEvents.verificationDismissed((navigationAction as? VerificationPath)?.accountAction?.trackingName)
		)

		return false
	}

	override fun getTitle(context: Context): String {
		return context.getString(R.string.account_additional_verification)
	}

	override fun getScreenName(): String {
		return "additional verification"
	}
}
