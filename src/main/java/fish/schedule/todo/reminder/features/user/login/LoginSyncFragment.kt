/*
 * Shows a sync progress page after login and leads the user on to the main timeline. The view
 * model is obtained when the view is created, its states drive the page, and Start is dispatched
 * once the state observer is attached. The timeline is opened either when the view model emits
 * Done or when the user taps the done button, and both go through the same restart path.
 */
package fish.schedule.todo.reminder.features.user.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.MainActivity
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.BaseViewModel
import fish.schedule.todo.reminder.core.EventBus
import fish.schedule.todo.reminder.base.EventParams.Companion.of as eventOf
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.widgets.EmptyPageState
import fish.schedule.todo.reminder.widgets.EmptyPageView
import toolkit.core.ui.TextResolver
import common.ui.util.ViewExtensions

/**
 * Shows the login sync data progress.
 */
class LoginSyncFragment : BaseFragment() {

    private lateinit var emptyPageView: EmptyPageView
    private lateinit var progressBar: ProgressBar
    private lateinit var doneView: View
    private lateinit var viewModel: BaseViewModel<LoginViewState>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyPageView = view.findViewById(R.id.login_sync_view)
        progressBar = view.findViewById(R.id.progress_bar)
        doneView = view.findViewById(R.id.done_cta)
        doneView.setOnClickListener {
            navigateToTimeline()
        }
        // Observed with viewLifecycleOwner, so state updates arrive only while the view exists;
        // null states are ignored.
        viewModel = ViewModelProvider(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)
            .also { model ->
                model.observe(viewLifecycleOwner) { state ->
                    state?.let { renderState(it) }
                }
            }

        viewModel.dispatch(LoginActions.Start)
        addSubscription(viewModel.subscribe(::processEvents))
    }

    private fun renderState(state: LoginViewState) {
        // The empty page is bound only while loading; once loading ends it keeps the last bound
        // content.
        if (state.isLoading()) {
            emptyPageView.bind(
                EmptyPageState(
                    title = TextResolver.resolveRes(R.string.login_screen_sync_message),
                    content = TextResolver.resolveText(""),
                    imageRes = R.drawable.ic_undraw_export_files_re_99ar
                )
            )
        }
        // Progress bar and done button take turns: exactly one of them is visible for any state.
        ViewExtensions.setVisible(progressBar, state.isLoading())
        ViewExtensions.setVisible(doneView, !state.isLoading())
    }

    private fun processEvents(event: TransientEvent) {
        // Only Done is handled; every other event is ignored.
        when (event) {
            is LoginEvents.Done -> navigateToTimeline()
        }
    }

    // Asks for a timeline restart, then opens the main screen.
    private fun navigateToTimeline() {
        // The restart request is posted before the activity restart, while requireActivity can
        // still return this fragment's activity.
        EventBus.instance.post("restart_timeline", eventOf(true))
        MainActivity.restart(requireActivity(), false)
    }

    override fun getSubtitle(context: Context) = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.login_sync_page_layout,
        container,
        false
    )

    override fun getScreenName(): String =
        "login sync"

    override fun hasToolbar(): Boolean = false
}
