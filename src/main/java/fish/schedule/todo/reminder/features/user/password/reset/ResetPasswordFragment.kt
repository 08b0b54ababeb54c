/*
 * Collects an email on the reset-password screen, checks its format locally, and dispatches a
 * reset action to a view model built by ResetPasswordViewModelFactory. Each state update sets the
 * button's enabled state and a loading flag that onBackPressed reads. A PasswordEvent from the
 * view model opens the pin verification screen and passes the email on. processingDialog is
 * attached in onViewCreated and detached in onDestroyView, so the two run as a pair for each view.
 */
package fish.schedule.todo.reminder.features.user.password.reset

import android.content.Context
import android.os.Bundle
import android.util.Patterns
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
import fish.schedule.todo.reminder.features.user.password.verify.VerifyPinPath
import fish.schedule.todo.reminder.util.clearErrorOnChange
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper

class ResetPasswordFragment : BaseFragment() {
  private lateinit var emailView: EditText
  private lateinit var emailInput: TextInputLayout
  private lateinit var cta: View
  /**
   * Holds the last rendered isLoading value so that onBackPressed can answer without querying the
   * view model.
   */
  private var loading = false

  private lateinit var processingDialog: ProcessingDialog

  override fun getScreenName(): String = "reset password"

  private lateinit var viewModel: BaseViewModel<ResetPasswordState>

  /**
   * Returns false only while a request is loading, and true otherwise.
   */
  override fun onBackPressed(): Boolean = !loading

  override fun getTitle(context: Context): String {
    return context.getString(R.string.reset_password_screen_title)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.reset_password_fragment_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    ToolbarHelper.ComponentInjector.inject(this)
    processingDialog = ProcessingDialog()
    emailView = view.findViewById(R.id.email)
    emailInput = view.findViewById(R.id.email_input)
    cta = view.findViewById(R.id.cta)

    cta.setOnClickListener {
      val email = emailView.text.toString().trim()

      if (checkEmail(email)) {
        viewModel.dispatch(ResetPasswordActions.ResetPasswordAction(email))
      }
    }

    viewModel = ViewModelProvider(this, ResetPasswordViewModelFactory())
      .get(PasswordViewModel::class.java)
      .apply {
        observeState(viewLifecycleOwner) {
          // Null states are skipped, so the button keeps its last enabled value.
          if (it != null) renderState(it)
        }
      }

    emailInput.clearErrorOnChange()
    processingDialog.attach(this, viewModel)
    addSubscription(viewModel.observeEvents(::processEvents))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    processingDialog.detach()
  }

  private fun renderState(state: ResetPasswordState) {
    loading = state.isLoading
    cta.isEnabled = !state.isLoading
  }

  private fun processEvents(event: TransientEvent) {
    // Events other than PasswordEvent are ignored, and a null navigator drops the navigation.
    when (event) {
      is ResetPasswordEvents.PasswordEvent -> navigator()?.navigate(VerifyPinPath(event.email))
    }
  }

  private fun checkEmail(email: String): Boolean {
    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      emailInput.showError(TextResolver.resolve(R.string.user_register_validation_invalid_email))
      return false
    }

    return true
  }
}
