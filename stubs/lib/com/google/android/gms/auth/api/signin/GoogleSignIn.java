// Stand-in for Google sign-in (play-services-auth's GoogleSignIn and GoogleSignInClient), which needs Google Play
// services and cannot sign in here. Signing in goes through Android's account chooser for Google accounts; the account
// that a test or a try answers it with (AccountManager.KEY_ACCOUNT_NAME in the result) becomes the signed-in account,
// kept by its email in the app's preferences until signOut(). It gets no token.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The app whose preferences keep the account; set when a client is made, before a sign-in result comes. */
    private static Context app;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString("email", null);
        return email == null ? null : GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        app = context.getApplicationContext();
        return new GoogleSignInClient(app);
    }

    /** The chooser's result: the chosen account is signed in; no account chosen fails as cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || app == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        prefs(app).edit().putString("email", email).apply();
        return Tasks.forResult(getLastSignedInAccount(app));
    }
}
