package fish.schedule.todo.reminder.features.settings.backup.platform

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive

/**
 * Google sign-in for Drive backup (the drive.appdata scope) and the Drive client of the signed-in
 * account. The system property drive.rootUrl points Drive at a replacement server, which takes no token.
 */
class GoogleDriveLoginProvider(private val context: Context) {
    private val client
        get() = GoogleSignIn.getClient(
            context,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .requestScopes(Scope(DRIVE_APPDATA)).build()
        )

    /** Opens the sign-in; its result comes to the fragment's onActivityResult under SIGN_IN_REQUEST_CODE. */
    fun signIn(fragment: Fragment) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(client.signInIntent, SIGN_IN_REQUEST_CODE)
    }

    /** The account the sign-in's result chose (it stays signed in), or null when cancelled. */
    fun onSignInResult(data: Intent?): GoogleSignInAccount? = try {
        GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException::class.java)
    } catch (e: ApiException) {
        null
    }

    fun signOut() {
        client.signOut()
    }

    fun account(): GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(context)

    fun drive(account: GoogleSignInAccount): Drive {
        val rootUrl = System.getProperty("drive.rootUrl")
        val credential = GoogleAccountCredential.usingOAuth2(context, listOf(DRIVE_APPDATA))
            .setSelectedAccount(account.account)
        val builder = Drive.Builder(NetHttpTransport(), GsonFactory(), if (rootUrl == null) credential else null)
        if (rootUrl != null) builder.rootUrl = rootUrl
        return builder.setApplicationName(context.packageName).build()
    }

    companion object {
        const val SIGN_IN_REQUEST_CODE = 124
        private const val DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata"
    }
}
