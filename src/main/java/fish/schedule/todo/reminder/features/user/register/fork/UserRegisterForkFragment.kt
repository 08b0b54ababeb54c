/*
 * Shows the account fork screen, where the user can log in, register by email or sign in with
 * Google. onViewCreated wires the buttons, creates the RegisterViewModel, observes its state and
 * subscribes to its one-off events, and then dispatches InitialLoad. The state only sets the busy
 * flag, and isBackAllowed reads that flag to block back navigation while loading. A successful
 * auth marks the session logged in and then either restarts the main activity or moves on to a
 * sync step. Activity results go to the Google component first, and the processing dialog shown on
 * view creation is dismissed when the view is destroyed.
 */
package fish.schedule.todo.reminder.features.user.register.fork

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.user.UserSession
import fish.schedule.todo.reminder.features.user.login.LoginSyncPath
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.features.user.register.RegisterState
import fish.schedule.todo.reminder.features.user.register.RegisterViewModel
import fish.schedule.todo.reminder.features.user.register.RegisterViewModelFactory
import fish.schedule.todo.reminder.features.user.register.UserRegisterAction.InitialLoad
import fish.schedule.todo.reminder.features.user.register.UserRegisterEvent.AuthSuccessEvent
import fish.schedule.todo.reminder.features.user.register.UserRegisterEvent.CloseRequested
import fish.schedule.todo.reminder.features.user.register.google.GoogleLoginComponent
import fish.schedule.todo.reminder.widgets.dialogs.ProcessingDialog
import legal.createTerms

public class UserRegisterForkFragment : BaseFragment() {
  /**
   * Mirrors RegisterState.loading from applyState, so back stays blocked for as long as the view
   * model reports loading.
   */
  private var busy: Boolean = false

  /**
   * Assigned near the end of onViewCreated; the Google callback and the event subscription both
   * read it.
   */
  private lateinit var viewModel: BaseViewModel<RegisterState>

  private lateinit var googleLoginComponent: GoogleLoginComponent

  private lateinit var processingDialog: ProcessingDialog

  /**
   * CloseRequested pops this screen, and AuthSuccessEvent completes the login. Any other event
   * type is ignored.
   */
  private fun processEvents(event: TransientEvent): Unit {
    if (event is CloseRequested) {
      this.navigator?.goBack()
    } else if (event is AuthSuccessEvent) {
      UserSession.instance.onLoggedIn()
      // New users go straight to the main screen; existing accounts first sync their data down.
      if (event.isNewUser) {
        MainActivity.restart(this.requireActivity(), false)
      } else {
        this.navigator?.replace(LoginSyncPath())
      }
    }
  }

  private fun applyState(state: RegisterState): Unit {
    this.busy = state.loading
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit {
    super.onViewCreated(view, savedInstanceState)
    val termsTextView: TextView = view.findViewById(R.id.terms)
    termsTextView.text = createTerms(this.requireContext())
    // Without LinkMovementMethod, the link spans in the terms text would render but not respond to
    // taps.
    termsTextView.movementMethod = LinkMovementMethod()
    this.processingDialog = ProcessingDialog()
    // The lambda reads this.viewModel when it runs, not when it is created, so it uses the
    // instance assigned a few lines below.
    this.googleLoginComponent = GoogleLoginComponent(this, false) { action ->
        this.viewModel.dispatch(action) }
    view.findViewById<View>(R.id.login_cta).setOnClickListener {
        this.navigator?.navigate(UserLoginPath.create()) }
    view.findViewById<View>(R.id.register_cta).setOnClickListener {
        this.navigator?.navigate(RegisterScreen.create()) }
    val factory = RegisterViewModelFactory()
    val viewModelProvider = ViewModelProvider(this, factory)
    val viewModel: RegisterViewModel = viewModelProvider.get(RegisterViewModel::class.java)
    // Bound to the view lifecycle, so states stop arriving once the view is destroyed; null states
    // are skipped.
    viewModel.observeState(this.viewLifecycleOwner) { state ->
        if (state != null) {
          this.applyState(state)
        }
    }
    this.viewModel = viewModel
    // The dialog is tied to the view model here and dismissed in onDestroyView.
    this.processingDialog.show(this, this.viewModel)
    this.addSubscription(this.viewModel.subscribeToEvents(::processEvents))
    // Dispatched only after the state observer and the event subscription are attached.
    this.viewModel.dispatch(InitialLoad)
  }

  public override fun isBackAllowed(): Boolean = !this.busy

  public override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ): Unit {
    // The Google component gets first refusal; super sees the result only when the component
    // returns false.
    if (!this.googleLoginComponent.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  public override fun getScreenName(): String = "account fork"

  public override fun getTitle(context: Context): String = ""

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.user_register_fork_screen_layout, container, false)

  public override fun onDestroyView(): Unit {
    super.onDestroyView()
    // Pairs with the show call in onViewCreated, so the dialog does not outlive the view.
    this.processingDialog.dismiss()
  }
}
