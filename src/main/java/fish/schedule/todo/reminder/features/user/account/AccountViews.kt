package fish.schedule.todo.reminder.features.user.account

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.networking.model.user.ReferralCode
import toolkit.android.ui.setVisible

/**
 * The account's premium state in its container: a line on it and the renewal switch, which
 * hands a tap to onCheckedListener (the purchase screen decides).
 */
class EntitlementView(
    private val context: Context,
    private val containerView: ViewGroup,
    private val onCheckedListener: (Boolean) -> Unit
) {
    private val status = TextView(context).also { containerView.addView(it) }
    private val renewal = SwitchCompat(context).also {
        it.setText(R.string.account_premium_renewal)
        containerView.addView(it)
    }

    /** limit: the premium level (0 for none). */
    fun update(limit: Int, isActive: Boolean) {
        status.text = if (isActive) context.getString(R.string.account_premium_active, limit) else context.getString(R.string.account_premium_none)
        renewal.setOnCheckedChangeListener(null)
        renewal.isChecked = isActive
        renewal.setOnCheckedChangeListener { _, checked -> onCheckedListener(checked) }
    }
}

/** The account's invite code in its container: the code and how many used it; hidden when there is none. */
class ReferralCodeView(private val context: Context, private val containerView: ViewGroup) {
    private val text = TextView(context).also { containerView.addView(it) }

    fun bind(referralCode: ReferralCode?) {
        val shown = referralCode != null && referralCode.blocked != 1
        containerView.setVisible(shown)
        if (referralCode != null && shown) {
            text.text = context.getString(R.string.account_referral_code, referralCode.code, referralCode.invited, referralCode.limit)
        }
    }
}
