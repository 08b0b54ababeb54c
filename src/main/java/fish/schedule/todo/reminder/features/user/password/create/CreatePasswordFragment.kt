/*
 * Collects the current, new and confirmation passwords, checks them locally, and submits them to a
 * view model together with the log-out-other-devices choice. onViewCreated binds the views, builds
 * the view model through its factory and subscribes to its states and events. It then asks the
 * view model to load, passing the source of the CreatePasswordPath navigator when there is one.
 * Each ready state is cached in `state`, and validation reads that cache to decide whether the
 * current password is required. A success event shows a non-cancelable dialog that either goes
 * back (for an update) or opens the login screen.
 */
package fish.schedule.todo.reminder.features.user.password.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import toolkit.core.ui.TextResolver
import toolkit.android.ui.setVisible
import commons.core.ui.text
import toolkit.android.ui.toEditable
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.features.user.flow.exitUserFlow
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.util.clearErrorOnChange as clearError
import fish.schedule.todo.reminder.util.showError
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper

class CreatePasswordFragment : BaseFragment() {

    /**
     * Created as CreatePasswordViewModel, but this fragment only uses the process, observe and
     * subscribe calls of the base type.
     */
    private lateinit var viewModel: BaseViewModel<CreatePasswordState>
    private lateinit var processingDialog: ProcessingDialog

    private lateinit var currentPasswordInput: TextInputLayout
    private lateinit var currentPasswordView: EditText
    private lateinit var passwordInput: TextInputLayout
    private lateinit var passwordView: EditText
    private lateinit var confirmPasswordInput: TextInputLayout
    private lateinit var confirmPasswordView: EditText
    private lateinit var cta: Button
    private lateinit var logoutCheckbox: CheckBox

    /**
     * Holds the last ready state passed to renderState. It is null until the first ready emission,
     * and while it is null validate rejects every submission.
     */
    private var state: CreatePasswordState? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        ToolbarHelper.ComponentInjector.inject(
            fragment = this
        )
        processingDialog = ProcessingDialog()

        currentPasswordView = view.findViewById(R.id.current_password)
        currentPasswordInput = view.findViewById(R.id.current_password_input)

        passwordView = view.findViewById(R.id.password)
        passwordInput = view.findViewById(R.id.password_input)

        confirmPasswordView = view.findViewById(R.id.confirm_password)
        confirmPasswordInput = view.findViewById(R.id.confirm_password_input)

        logoutCheckbox = view.findViewById(R.id.logout_devices)

        currentPasswordInput.clearError()
        passwordInput.clearError()
        confirmPasswordInput.clearError()

        cta = view.findViewById(R.id.cta)
        // The listener reads viewModel only when clicked, and by then the assignment further down
        // in this method has already run.
        cta.setOnClickListener {
            val currentPassword = currentPasswordView.text()
            val password = passwordView.text()
            val confirmPassword = confirmPasswordView.text()
            // Each field's text is read at click time, so the check always sees what is currently
            // typed.
            val isValid = validate(
                currentPassword = currentPassword,
                password = password,
                confirmPassword = confirmPassword
            )
            if (!isValid) {
                return@setOnClickListener
            }
            // Arguments are positional: current password, new password, then whether other devices
            // should be logged out.
            viewModel.process(UserAction.SubmitPassword(
                currentPassword,
                password,
                logoutCheckbox.isChecked
            ))
        }

        viewModel = ViewModelProvider(
            this,
            CreatePasswordViewModelFactory()
        ).get(CreatePasswordViewModel::class.java).apply {
            // Only states with isReady true are rendered. Other emissions leave the cached state
            // and the button untouched.
            observe(
                owner = viewLifecycleOwner,
                observer = {
                    if (it?.isReady == true) {
                        renderState(
                            state = it
                        )
                    }
                }
            )
        }
        processingDialog.bind(
            fragment = this,
            viewModel = viewModel
        )
        observeEvents(viewModel.subscribe(::processEvents))
        (navigator as? CreatePasswordPath)?.let {
            viewModel.process(
                UserAction.LoadPassword(
                    it.source()
                )
            )
        }
    }

    private fun validate(
        currentPassword: String,
        password: String,
        confirmPassword: String
    ): Boolean {
        // The checks run in order and stop at the first failure, so only one field shows an error
        // per tap. Example with showCurrentPassword true: a blank current password fails first.
        // Otherwise "abc123" (6 characters) fails the length rule. Otherwise "password1" against
        // "password2" fails the match check.
        val state = state ?: return false
        if (state.showCurrentPassword && currentPassword.isBlank()) {
            currentPasswordInput.showError(
                TextResolver.resolve(R.string.user_login_empty_password)
            )
            return false
        }
        // Length counts every character, spaces included; there is no separate blank check for the
        // new password.
        if (password.length < 8) {
            passwordInput.showError(
                TextResolver.resolve(R.string.user_register_validation_invalid_password)
            )
            return false
        }
        if (confirmPassword != password) {
            confirmPasswordInput.showError(
                TextResolver.resolve(R.string.create_password_confirm_match_error)
            )
            return false
        }
        return true
    }

    private fun processEvents(
        event: TransientEvent
    ) {
        // Only UserEvent.Success is acted on; any other event passes through without effect.
        when (event) {
            is UserEvent.Success -> {
                showResultDialog()
            }
        }
    }

    private fun renderState(state: CreatePasswordState) {
        this.state = state
        if (state.isLoading) {
        }
        // The button is enabled only when loading and error are both false. For example, isLoading
        // false with hasError true still disables it.
        cta.isEnabled = !state.isLoading && !state.hasError
        // Uses the same flag that validate reads, so a hidden current-password field is never
        // required.
        currentPasswordInput.setVisible(state.showCurrentPassword)
    }

    private fun showResultDialog() {
        // isUpdate separates changing an existing password from creating one. An update shows a
        // confirmation and goes back. Creation prompts the user to log in and navigates to the
        // login path with the second argument true. Both dialogs are non-cancelable, so they close
        // only through their button.
        val action = navigator as? CreatePasswordPath
        if (action != null && action.isUpdate) {
            AlertDialog.Builder(requireContext())
                .setTitle("")
                .setMessage(R.string.password_updated_message)
                .setPositiveButton(R.string.generic_okay) { dialog, _ ->
                    dialog.dismiss()
                    navigator?.goBack()
                }.setCancelable(false)
                .show()
        } else {
            AlertDialog.Builder(requireContext())
                .setTitle("")
                .setMessage(R.string.create_password_success_dialog_message)
                .setPositiveButton(R.string.log_in_cta) { dialog, _ ->
                    dialog.dismiss()
                    navigator
                        ?.navigate(UserLoginPath.create(), true)
                }.setCancelable(false)
                .show()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.create_password_fragment_layout,
            container,
            false
        )
    }

    /**
     * Back leaves the whole user flow through exitUserFlow rather than returning to the previous
     * screen.
     */
    override fun onBackPressed(): Boolean {
        exitUserFlow(
            requireActivity(),
            navigator
        )
        return false
    }

    override fun getTitle(context: Context): String {
        return context.getString(R.string.create_password_screen_title)
    }

    /**
     * Hides the processing dialog and empties the new and confirmation password fields when the
     * view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        processingDialog.hide()
        passwordView.text = "".toEditable()
        confirmPasswordView.text = "".toEditable()
    }

    override fun getScreenName(): String {
        return "create password"
    }
}
