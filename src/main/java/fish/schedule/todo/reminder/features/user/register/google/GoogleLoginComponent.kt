package fish.schedule.todo.reminder.features.user.register.google

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.features.user.register.UserRegisterAction

/**
 * The Google button of a sign-in screen (R.id.google_sign_in): Google's sign-in page, whose
 * account goes to the view model as UserRegisterAction.GoogleSignIn. login: the screen logs in
 * rather than signs up.
 */
class GoogleLoginComponent(
    private val fragment: Fragment,
    private val login: Boolean,
    private val dispatch: (Any) -> Unit
) {
    private companion object {
        const val REQUEST_CODE = 4121
    }

    init {
        fragment.view?.findViewById<View>(R.id.google_sign_in)?.setOnClickListener { signIn() }
    }

    private fun signIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(GoogleSignIn.getClient(fragment.requireActivity(), options).signInIntent, REQUEST_CODE)
    }

    /** True when the result was the sign-in page's. */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) return false
        val account = try {
            GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
        } catch (e: ApiException) {
            null
        }
        val email = account?.email ?: return true
        dispatch(UserRegisterAction.GoogleSignIn(email, account.idToken ?: account.id ?: email, login))
        return true
    }
}
