/*
 * Shows the signed-in account's email, referral code and stored entitlement, and sends log-out,
 * password change and account deletion to their flows. onViewCreated builds the two helper views,
 * wires the buttons and reads the delete-account feature limit. It then subscribes to the view
 * model's one-off events, observes account info and dispatches a Nop action. Each valid account
 * info is cached and bound to the views, and its verifyMethods value later decides which
 * verification choices the password and delete dialogs offer. Deletion first awaits a recent-login
 * confirmation inside a coroutine.
 */
package fish.schedule.todo.reminder.features.user.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.base.BaseFragment
import fish.schedule.todo.reminder.base.events.TransientEvent
import fish.schedule.todo.reminder.features.purchases.PurchaseActions
import fish.schedule.todo.reminder.features.user.account.delete.DeleteAccountPath
import fish.schedule.todo.reminder.features.user.account.verify.VerificationPath
import fish.schedule.todo.reminder.features.user.account.verify.VerifyMethod
import fish.schedule.todo.reminder.features.user.account.verify.VerifyMethodDialog
import fish.schedule.todo.reminder.features.user.account.verify.VerifyMethodProvider
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordPath
import fish.schedule.todo.reminder.features.user.session.AccountGuard
import fish.schedule.todo.reminder.premium.entitlement.Entitlement
import fish.schedule.todo.reminder.premium.limits.Feature
import fish.schedule.todo.reminder.premium.limits.config.FeatureLimits
import fish.schedule.todo.reminder.util.NullableIntUtils
import fish.schedule.todo.reminder.util.showSnackbar as show
import fish.schedule.todo.reminder.widgets.dialogs.DialogHelper
import fish.schedule.todo.reminder.widgets.dialogs.DialogType
import fish.schedule.todo.reminder.widgets.toolbar.ToolbarHelper
import kotlinx.coroutines.launch
import toolkit.android.ui.findView
import toolkit.android.ui.resolve
import toolkit.android.ui.setVisible

class AccountPageFragment : BaseFragment() {

    private lateinit var entitlementContainer: EntitlementView
    private lateinit var referralCodeContainer: ReferralCodeView
    /**
     * Last valid account info that was bound; it stays null until the view model delivers one, and
     * in that case the verification dialogs receive null methods.
     */
    private var accountInfo: AccountInfo? = null
    /**
     * Only a DELETE_ACCOUNT limit of exactly 1 turns this on, so a limit of 0 or 2 keeps the
     * delete button hidden.
     */
    private var canDeleteAccount = false

    override fun getTitle(context: Context): String? =
            context.getString(R.string.account_page_screen_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.account_page_screen_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarHelper.inject(this)
        referralCodeContainer = ReferralCodeView(
                context = requireContext(),
                containerView = view.findViewById(R.id.referral_code_container),
        )

        // Each toggle forwards its checked state as a renewal purchase action; when navigator is
        // null the toggle has no effect.
        entitlementContainer = EntitlementView(
                context = requireContext(),
                containerView = view.findViewById(R.id.entitlement_container),
                onCheckedListener = { checked ->
                    navigator?.navigate(
                            PurchaseActions.Renewal.toggle(checked)
                    )
                }
        )

        val logOutCta: View = view.findViewById(R.id.log_out_cta)
        logOutCta.setOnClickListener {
            confirmLogOut()
        }

        val deleteAccountCta: View = view.findViewById(R.id.delete_cta)
        deleteAccountCta.setOnClickListener {
            // A coroutine is needed because ensureRecentLogin suspends while its dialog is open;
            // the delete options appear only when it returns true.
            launch {
                // First ask for re-authentication.
                if (ensureRecentLogin()) {
                    // Re-authentication is ok, now we can delete.
                    showDeleteAccountOptions()
                }
            }
        }

        val changePasswordCta: View = view.findViewById(R.id.change_password_cta)
        changePasswordCta.setOnClickListener {
            showChangePasswordOptions()
        }

        // This has to be set before observe is registered, because bindAccountInfo reads it to
        // decide whether the delete button is visible.
        canDeleteAccount = FeatureLimits.getInstance().limit(Feature.DELETE_ACCOUNT) == 1L

        val vm: AccountViewModel = ViewModelProvider(this, AccountViewModelFactory())
                .get(AccountViewModel::class.java)

        // The subscription receives transient events (logout and snackbar messages) through
        // processEvents and is handed to registerSubscription.
        registerSubscription(
                vm.subscribe(this::processEvents)
        )

        // Null or invalid info is skipped, so the previously bound values stay on screen.
        vm.observe(viewLifecycleOwner) { accountInfo ->
            if (accountInfo != null && accountInfo.isValid) {
                bindAccountInfo(accountInfo)
            }
        }

        // This is dispatched after subscribe and observe, so whatever it emits finds both
        // listeners already attached.
        vm.dispatch(AccountViewActions.Nop)
    }

    override fun getScreenName(): String = "account page"

    private fun confirmLogOut() {
        // The callback receives the user's answer, and only true leads to the login screen.
        AccountGuard.confirm(this) {
            if (it) {
                navigator?.navigateToLogin()
            }
        }
    }

    private fun processEvents(event: TransientEvent) {
        when (event) {

            is AccountEvents.LoggedOut -> {
                navigator?.navigateToLogin()
            }

            is AccountEvents.ShowMessage -> {
                // view is null once the view is destroyed, and then the message is dropped.
                view?.let {
                    it.show(event.message.resolve(requireContext()))
                }
            }
        }
    }

    private fun bindAccountInfo(accountInfo: AccountInfo) {
        this.accountInfo = accountInfo
        view?.let { root ->

            // Bind account email
            val email: TextView = root.findView(R.id.account_email)
            email.text = accountInfo.email

            // Bind referral code
            referralCodeContainer.bind(accountInfo.referralCode)

            // Bind already stored entitlement information.
            val currentEntitlement = Entitlement.current()
            // The entitlement comes from Entitlement.current() rather than from accountInfo, so it
            // shows stored state and not server data.
            entitlementContainer.update(
                    NullableIntUtils.sanitize(currentEntitlement.limit),
                    currentEntitlement.isActive
            )

            // A null value maps to -1, so both buttons are hidden for null, 0 or negative values.
            // For example, 2 with canDeleteAccount false shows only the change-password button.
            val methods = accountInfo.verifyMethods ?: -1
            val enabled = (methods > 0)
            val changePasswordCta: View = root.findViewById(R.id.change_password_cta)
            changePasswordCta.setVisible(enabled)

            val deleteAccountCta: View = root.findViewById(R.id.delete_cta)
            deleteAccountCta.setVisible(enabled && canDeleteAccount)
        }
    }

    // region Verification

    private fun showVerificationOptions(verifyMethods: Int?, callback: (VerifyMethod) -> Unit) {
        // When no method is available nothing is shown, so the click silently does nothing.
        val methods = VerifyMethodProvider.methodsFor(verifyMethods)
        if (methods.isEmpty()) {
            // None of the ways to verify identity is available.
            return
        }

        VerifyMethodDialog.show(
                context = requireContext(),
                methods = methods,
                callback = callback,
        )
    }

    private fun showChangePasswordOptions() {
        showVerificationOptions(
                verifyMethods = accountInfo?.verifyMethods,
                callback = {
                    when (it) {

                        // A password user goes straight to password creation, while EMAIL_PIN
                        // first passes through verification tagged with CHANGE_PASSWORD.
                        VerifyMethod.PASSWORD -> {
                            // Can change directly without additional verification.
                            navigator?.navigate(CreatePasswordPath(null, true))
                        }

                        VerifyMethod.EMAIL_PIN -> {
                            // Start account verification flow.
                            navigator?.navigate(
                                    VerificationPath(AccountAction.CHANGE_PASSWORD)
                            )
                        }

                        else -> Unit
                    }
                }
        )
    }

    /**
     * This mirrors showChangePasswordOptions but routes to deletion, and it is reached only after
     * ensureRecentLogin has succeeded.
     */
    private fun showDeleteAccountOptions() {
        showVerificationOptions(
                verifyMethods = accountInfo?.verifyMethods,
                callback = {
                    when (it) {

                        VerifyMethod.PASSWORD -> {
                            // Can delete directly without additional verification.
                            navigator?.navigate(DeleteAccountPath(null))
                        }

                        VerifyMethod.EMAIL_PIN -> {
                            // Start account verification flow.
                            navigator?.navigate(
                                    VerificationPath(AccountAction.DELETE_ACCOUNT)
                            )
                        }

                        else -> Unit
                    }
                }
        )
    }

    // endregion

    // region Authentication

    suspend fun ensureRecentLogin(): Boolean {
        // The dialog's Boolean result is returned unchanged, and the delete click proceeds only on
        // true.
        return DialogHelper.confirmRecentLogin(
                context = requireContext(),
                type = DialogType.Confirm.RECENT_LOGIN
        )
    }

    // endregion
}
