/*
 * Runs the email-and-password login screen. It checks the input locally and then submits it
 * through a view model that it shares with registration. onViewCreated binds the views and builds
 * the Google sign-in component, and only afterwards creates the view model, subscribes to its
 * state and events, and dispatches InitialLoad. State feeds only the inProgress flag, which
 * controls back presses, while one-shot events drive navigation after authentication. The path's
 * mode changes three things: whether Google sign-in is shown, what the register button does and
 * what back does.
 */
package fish.schedule.todo.reminder.features.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.password.reset.PasswordResetPath
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.features.user.register.RegisterState
import fish.schedule.todo.reminder.features.user.register.RegisterViewModel
import fish.schedule.todo.reminder.features.user.register.RegisterViewModelFactory
import fish.schedule.todo.reminder.features.user.register.UserRegisterAction
import fish.schedule.todo.reminder.features.user.register.UserRegisterEvent
import fish.schedule.todo.reminder.features.user.register.google.GoogleLoginComponent
import fish.schedule.todo.reminder.features.user.UserSession
import legal.createTerms
import fish.schedule.todo.reminder.util.TextChangedAdapter
import fish.schedule.todo.reminder.util.clearErrorOnChange
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import toolkit.android.core.KeyboardHelper
import toolkit.android.core.resolveString
import toolkit.android.ui.setVisible
import toolkit.android.core.setVisibleOrGone
import toolkit.android.ui.textOf
import toolkit.android.ui.toEditable

class UserLoginFragment : BaseFragment() {

    private lateinit var emailView: TextInputEditText
    private lateinit var emailInput: TextInputLayout

    private lateinit var passwordInput: TextInputLayout
    private lateinit var passwordView: TextInputEditText
    private lateinit var forgotCta: View

    private lateinit var viewModel: BaseViewModel<RegisterState>
    private lateinit var googleLoginComponent: GoogleLoginComponent
    private lateinit var processingDialog: ProcessingDialog

    /**
     * Mirrors RegisterState.loading; while it is true, onBackPressed returns false before any mode
     * check.
     */
    private var inProgress: Boolean = false

    override fun getScreenName(): String = "login"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ToolbarHelper.setup(this)
        // The lambda reads the viewModel property only when the component dispatches, which comes
        // after the assignment further down; a dispatch before that would throw
        // UninitializedPropertyAccessException.
        googleLoginComponent = GoogleLoginComponent(this, true) { viewModel.dispatch(it) }
        processingDialog = ProcessingDialog()

        val termsView = view.findViewById<TextView>(R.id.terms)
        termsView.text = createTerms(requireContext())
        termsView.movementMethod = LinkMovementMethod()

        emailView = view.findViewById(R.id.email)
        emailInput = view.findViewById(R.id.email_input)

        passwordView = view.findViewById(R.id.password)
        passwordInput = view.findViewById(R.id.password_input)
        forgotCta = view.findViewById(R.id.forgot_cta)

        (currentPath() as? UserLoginPath)?.let {
            // Only mode 2 hides the Google button; other modes, or a path that is not a
            // UserLoginPath, leave the layout's visibility untouched.
            val showGoogleSignIn = it.mode != 2
            view.findViewById<View>(R.id.google_sign_in).setVisible(showGoogleSignIn)
        }

        view.findViewById<Button>(R.id.create_cta).also {
            it.setText(R.string.log_in_cta)

            it.setOnClickListener {
                val email = emailView.textOf()
                val password = passwordView.textOf()
                // Nothing is submitted and the keyboard stays open until both fields pass
                // validation.
                if (validateInput(email, password)) {
                    KeyboardHelper.hide(requireActivity())
                    viewModel.dispatch(UserRegisterAction.Submit(email, password))
                }
            }
        }

        view.findViewById<View>(R.id.register_cta).setOnClickListener {
            // In mode 1 the register button pops this screen off the path instead of pushing a new
            // RegisterScreen on top.
            if ((currentPath() as? UserLoginPath)?.mode == 1) {
                currentPath()?.pop()
            } else {
                currentPath()?.push(RegisterScreen.create())
            }
        }

        forgotCta.setVisibleOrGone()
        forgotCta.setOnClickListener {
            currentPath()?.push(PasswordResetPath())
        }

        emailInput.clearErrorOnChange()
        passwordInput.clearErrorOnChange()
        // The reset link is offered only while no password has been typed
        passwordView.addTextChangedListener(TextChangedAdapter { forgotCta.setVisible(it.isBlank()) })

        // The view model is scoped to this fragment through the factory, and null states are
        // ignored, so applyState always gets a value.
        viewModel = ViewModelProvider(this, RegisterViewModelFactory()).get(RegisterViewModel::class.java).apply {
            observeState(viewLifecycleOwner) {
                it ?: return@observeState
                applyState(it)
            }
        }
        processingDialog.bind(this, viewModel)
        addDisposable(viewModel.observeEvents(::processEvents))
        viewModel.dispatch(UserRegisterAction.InitialLoad)
    }

    /**
     * The checks run in order: loading first, then mode 2, which restarts MainActivity; in every
     * other case this returns true.
     */
    override fun onBackPressed(): Boolean {
        if (inProgress) {
            return false
        } else if ((currentPath() as? UserLoginPath)?.mode == 2) {
            MainActivity.restart(requireActivity(), false)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The Google component gets the first look at every result, and only results it does not
        // claim reach the base implementation.
        val handled = googleLoginComponent.handleActivityResult(requestCode, resultCode, data)
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.user_login_screen_layout, container, false)

    private fun applyState(state: RegisterState) {
        // Every other field of RegisterState is ignored here.
        inProgress = state.loading
    }

    private fun processEvents(event: TransientEvent) {
        // CloseRequested pops the screen; AuthSuccessEvent marks the session as logged in before
        // any navigation.
        if (event is UserRegisterEvent.CloseRequested) {
            currentPath()?.pop()
        } else if (event is UserRegisterEvent.AuthSuccessEvent) {
            UserSession.instance.onLoggedIn()
            // New users get a restarted MainActivity, while returning users have this screen
            // replaced by LoginSyncPath, so back does not lead here.
            if (event.isNewUser) {
                MainActivity
                    .restart(requireActivity(), false)
            } else {
                currentPath()?.replace(LoginSyncPath())
            }
        }
    }

    private fun validateInput(email: String, password: String): Boolean {
        val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email)
        if (!emailMatcher.matches()) {
            emailInput.showError(R.string.user_register_validation_invalid_email.resolveString())
            return false
        }
        if (password.isEmpty()) {
            passwordInput.showError(R.string.user_login_empty_password.resolveString())
            return false
        }
        return true
    }

    override fun getTitle(context: Context): String = ""

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed with the view so the dialog does not outlive the layout it was bound to.
        processingDialog.dismiss()
        // Empties the password field as the view is torn down, so typed text is not left in the
        // widget.
        passwordView.text = "".toEditable()
    }
}
