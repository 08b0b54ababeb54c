/*
 * Reads a pin, rejects an empty one, and dispatches a verify action to a view model built by
 * VerifyPinViewModelFactory. A PasswordEvent then opens the create-password screen with the token
 * that the event carries. When navigator() is a VerifyPinPath with an email, that email is
 * dispatched as a prefill action at the end of setup. State is rendered only once it reports
 * isReady. processingDialog is attached with the view and detached when the view is destroyed.
 */
package fish.schedule.todo.reminder.features.user.password.verify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import toolkit.core.ui.TextResolver
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.flow.exitUserFlow
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordPath
import fish.schedule.todo.reminder.util.clearErrorOnChange
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper

class VerifyPinFragment : BaseFragment() {
  private lateinit var pinView: EditText
  private lateinit var pinInput: TextInputLayout
  private lateinit var cta: View

  private lateinit var processingDialog: ProcessingDialog

  override fun getScreenName(): String = "verify pin"

  private lateinit var viewModel: BaseViewModel<VerifyPinState>

  /**
   * Back is routed through exitUserFlow, and the result is always false.
   */
  override fun onBackPressed(): Boolean {
    // exitUserFlow runs on every back press, with no check of any loading state.
    exitUserFlow(requireActivity(), navigator())
    return false
  }

  override fun getTitle(context: Context): String {
    return context.getString(R.string.reset_password_verify_pin_screen_title)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.reset_password_verify_pin_fragment_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ToolbarHelper.ComponentInjector.inject(this)
    processingDialog = ProcessingDialog()
    pinView = view.findViewById(R.id.pin)
    pinInput = view.findViewById(R.id.pin_input)
    cta = view.findViewById(R.id.cta)

    // The trim runs before the empty check, so a pin made only of spaces becomes "" and is
    // rejected.
    cta.setOnClickListener {
      val pin = pinView.text.toString().trim()

      if (checkPin(pin)) {
        viewModel.dispatch(VerifyPinActions.VerifyPinAction(pin))
      }
    }

    pinInput.clearErrorOnChange()
    viewModel = ViewModelProvider(this, VerifyPinViewModelFactory())
      .get(PasswordViewModel::class.java)
      .apply {
        observeState(viewLifecycleOwner) {
          // States that are null or not ready are dropped, and the button stays as it was.
          if (it != null && it.isReady) {
            renderState(it)
          }
        }
      }

    processingDialog.attach(this, viewModel)
    addSubscription(viewModel.observeEvents(::processEvents))

    // The prefill is dispatched only after the state observer and the event subscription are
    // registered. If navigator() is not a VerifyPinPath or its email is null, nothing is
    // dispatched.
    val data = navigator() as? VerifyPinPath
    data?.email?.let {
      viewModel.dispatch(VerifyPinActions.VerifyPinPrefillAction(it))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    processingDialog.detach()
  }

  private fun renderState(state: VerifyPinState) {
    cta.isEnabled = !state.isLoading
  }

  private fun processEvents(event: TransientEvent) {
    // Only PasswordEvent is handled: its token is passed on with a fixed false as the second
    // CreatePasswordPath argument, and other events are ignored.
    when (event) {
      is VerifyPinEvents.PasswordEvent -> navigator()?.navigate(CreatePasswordPath(event.token, false))
    }
  }

  private fun checkPin(pin: String): Boolean {
    // Only emptiness is checked here, so any non-empty value, such as "12", is dispatched as it
    // is.
    if (pin.isEmpty()) {
      pinInput.showError(TextResolver.resolve(R.string.reset_password_empty_pin_error))
      return false
    }

    return true
  }
}
