/*
 * Runs a sign-up screen that shows an email and password form or, when registration is off, an
 * access-code entry and a link to request access. onViewCreated binds the views and click
 * handlers, gets the view model, subscribes to its state and events, and only then dispatches
 * InitialLoad. User input goes to the view model as actions. render switches between the two
 * containers and records the loading flag, while processEvents handles close requests and
 * successful sign-in. Google sign-in results arrive through onActivityResult, which lets
 * GoogleLoginComponent claim them first.
 */
package fish.schedule.todo.reminder.features.user.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputLayout

import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.util.clearErrorOnChange as hideErrorWhenTyping
import fish.schedule.todo.reminder.extensions.openUrl
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.features.user.login.LoginSyncPath
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.features.user.register.UserRegisterEvent.AuthSuccessEvent
import fish.schedule.todo.reminder.features.user.register.UserRegisterEvent.CloseRequested
import fish.schedule.todo.reminder.features.user.register.google.GoogleLoginComponent
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper.ComponentInjector
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog

import core.ui.extensions.animateVisible
import toolkit.android.ui.findView
import toolkit.core.ui.hideKeyboard
import core.ui.extensions.resString
import toolkit.android.ui.setVisible
import core.ui.extensions.textValue
import toolkit.android.ui.toEditable

import legal.createTerms

class UserRegisterFragment : BaseFragment() {
  private lateinit var viewModel: BaseViewModel<RegisterState>
  /**
   * Copied from the last rendered state; isBackAllowed reads it to block back navigation while a
   * request is running.
   */
  private var loading = false
  private lateinit var registerContainer: View
  private lateinit var earlyAccessContainer: View
  private lateinit var emailView: EditText
  private lateinit var emailInput: TextInputLayout
  private lateinit var passwordView: EditText
  private lateinit var passwordInput: TextInputLayout

  private lateinit var googleLoginComponent: GoogleLoginComponent
  private lateinit var processingDialog: ProcessingDialog

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    return inflater.inflate(R.layout.user_register_screen_layout, container, false)
  }

  override fun isBackAllowed(): Boolean {
    return loading.not()
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Actions from the Google component go to the same view model as the form actions, so both
    // sign-in routes end in the same events.
    googleLoginComponent =
      GoogleLoginComponent(this, false) {
        viewModel.dispatch(it)
      }
    ComponentInjector.inject(this)

    processingDialog = ProcessingDialog()

    view.findViewById<TextView>(R.id.terms).run {
      text = createTerms(requireContext())
      movementMethod = LinkMovementMethod()
    }

    registerContainer = view.findViewById(R.id.register_container)
    earlyAccessContainer = view.findViewById(R.id.early_access_container)
    emailView = view.findViewById(R.id.email)
    emailInput = view.findViewById(R.id.email_input)
    passwordView = view.findViewById(R.id.password)
    passwordInput = view.findViewById(R.id.password_input)

    // The Google button is made visible only when the navigator is a UserRegisterPath; otherwise
    // it keeps the visibility set in the layout.
    if ((navigator as? UserRegisterPath) != null) {
      view.findViewById<View>(R.id.google_sign_in).setVisible(true)
    }

    view.findView<View>(R.id.forgot_cta).setVisible(false)

    view.findViewById<Button>(R.id.create_cta).run {
      setText(R.string.user_register_create_cta)
      setOnClickListener {
        val email = emailView.text.trim().toString()
        val password = passwordView.text.trim().toString()
        // On invalid input an inline error is shown and no action is dispatched.
        if (isValidLoginForm(email, password)) {
          hideKeyboard(requireActivity())
          viewModel.dispatch(UserRegisterAction.SubmitAction(email, password))
        }
      }
    }

    view.findViewById<View>(R.id.login_cta).setOnClickListener {
      val nav = navigator as? UserRegisterPath
      // A UserRegisterPath in mode 1 goes back instead of opening a new login path; any other
      // navigator pushes UserLoginPath.
      if (nav != null && nav.mode == 1) {
        navigator?.goBack()
        return@setOnClickListener
      }
      navigator?.navigate(UserLoginPath.create())
    }

    view.findView<View>(R.id.register_access_cta).setOnClickListener {
      requireContext().openUrl("https://app.example/join")
    }

    view.findView<View>(R.id.access_code_cta).setOnClickListener {
      val accessCode: String = view.findView<EditText>(R.id.access_code).textValue()
      // Blank codes such as "   " are ignored without any feedback.
      if (accessCode.isBlank()) return@setOnClickListener
      hideKeyboard(
        requireActivity(),
      )
      viewModel.dispatch(UserRegisterAction.AccessCodeAction(accessCode))
    }
    emailInput.hideErrorWhenTyping()
    passwordInput.hideErrorWhenTyping()
    viewModel =
      ViewModelProvider(
        this,
        RegisterViewModelFactory(),
      ).get(RegisterViewModel::class.java)

    // Null states are skipped, so the views keep whatever they last showed.
    viewModel.observeState(viewLifecycleOwner) { state ->
      if (state != null) render(state)
    }

    // The dialog follows the same view model and is detached again in onDestroyView.
    processingDialog.attach(this, viewModel)

    observeEvents(
      viewModel.subscribeToEvents(::processEvents),
    )

    // Dispatched after the state and event observers are in place, so the first state and any
    // early events reach this view.
    viewModel.dispatch(UserRegisterAction.InitialLoad)
  }

  private fun render(state: RegisterState) {
    loading = state.loading
    // When registrationEnabled is true, the form fades in and the early-access container hides.
    // When it is false, the form is hidden and the early-access container is shown.
    registerContainer.animateVisible(state.registrationEnabled)
    earlyAccessContainer.setVisible(state.registrationEnabled.not())
  }

  private fun processEvents(event: TransientEvent) {
    when (event) {
      is CloseRequested -> navigator?.goBack()

      is AuthSuccessEvent -> {
        // The session is marked as logged in before either navigation below runs.
        UserSession.instance.onLoggedIn()
        // A new account opens the main screen; an existing one first syncs its data down.
        if (event.isNewUser) {
          MainActivity.restart(requireActivity(), false)
        } else {
          navigator?.replace(LoginSyncPath())
        }
      }

      else -> {}
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    processingDialog.detach()
    // Only the password is cleared when the view is torn down; the email text is left untouched.
    passwordView.text = "".toEditable()
  }

  override fun getScreenName(): String = "sign up"

  override fun getTitle(context: Context): String = ""

  private fun isValidLoginForm(
    email: String,
    password: String,
  ): Boolean {
    // The email is checked first and the method returns on the first failure, so when both fields
    // are wrong only the email error appears.
    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      emailInput.showError(invalidEmailError)
      return false
    }

    // The length is counted after trimming: "1234567" (7) fails and "12345678" (8) passes.
    if (password.length < 8) {
      passwordInput.showError(invalidPasswordError)
      return false
    }
    return true
  }

  /**
   * These are getters, so the string is looked up at each use rather than when the fragment is
   * built.
   */
  private val invalidPasswordError
    get() = resString(R.string.user_register_validation_invalid_password)

  private val invalidEmailError
    get() = resString(R.string.user_register_validation_invalid_email)

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // A result the Google component accepts stops here; any other result falls through to the
    // default handling.
    if (googleLoginComponent.handleActivityResult(requestCode, resultCode, data)) {
      return
    }
    super.onActivityResult(requestCode, resultCode, data)
  }
}
