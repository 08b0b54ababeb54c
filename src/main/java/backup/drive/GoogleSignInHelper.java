/*
 * Handles Google sign-in with the drive.appdata scope that DriveBackupHelper relies on.
 * startSignIn launches the sign-in screen with request code 20011. The activity must pass its
 * onActivityResult values to handleSignInResult, which turns the returned intent into an account
 * and then notifies the caller, an EventBus subscriber and analytics. confirmSignOut shows a
 * dialog and signs out through a client built with the same options as sign-in.
 */
package backup.drive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import analytics.AnalyticsTracker;
import app.data.TaggedValue;
import app.util2.DialogUtil;
import app.util2.NetworkUtils;
import app.util2.ViewUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import fish.schedule.todo.reminder.R;
import org.greenrobot.eventbus.EventBus;

/**
 * Client for google sign in
 */

public class GoogleSignInHelper {

    /**
     * Returns null when no account has signed in on this device.
     */
    public static GoogleSignInAccount getSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public static void signOut(Context context) {
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                        .requestProfile()
                        .requestScopes(
                                new Scope("https://www.googleapis.com/auth/drive.appdata")).build());
        // signOut runs asynchronously and its returned Task is not observed, so code running right
        // after this call cannot rely on the account already being cleared.
        signInClient.signOut();
    }

    public static void startSignIn(Activity activity) {
        // When offline, only a toast is shown: no sign-in starts and no analytics event is logged.
        if (!NetworkUtils.isOnline(activity)) {
            ViewUtils.showToast(activity, R.string.gw);
            return;
        }
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile().requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).build();
        Intent signInIntent = GoogleSignIn.getClient(activity, googleSignInOptions).getSignInIntent();
        // 20011 must match the code checked in handleSignInResult, or the result is never handled.
        activity.startActivityForResult(signInIntent, 20011);
        AnalyticsTracker.getInstance().logEvent("log_in_start");
    }

    public static boolean handleSignInResult(int requestCode, Intent data, final OnSuccessListener<? super GoogleSignInAccount> listener,
                                             final OnFailureListener failureListener) {
        // Returns true whenever the code is 20011 and data is present, meaning the result is
        // consumed. The listeners run later, when the Task completes, not before this method
        // returns.
        if (requestCode == 20011 && data != null) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                @Override
                public void onSuccess(GoogleSignInAccount account) {
                    if (listener != null) {
                        listener.onSuccess(account);
                    }
                    // The tagged value is posted after the caller's listener has run.
                    TaggedValue nameValue = new TaggedValue(1008);
                    EventBus.getDefault().post(nameValue);
                    AnalyticsTracker.getInstance().logEvent("log_in_success");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (failureListener != null) {
                        failureListener.onFailure(e);
                    }
                    AnalyticsTracker.getInstance().logEvent("log_in_failed");
                }
            });
            return true;
        }
        return false;
    }

    public static void confirmSignOut(Activity activity, DialogUtil.DialogClickListener listener) {
        DialogUtil.DialogClickListener onClickListener = new DialogUtil.DialogClickListener() {
            @Override
            public void onButtonClick(AlertDialog dialog, int which) {
                DialogUtil.dismissSafely(activity, dialog);
                // Button index 0 triggers sign-out. Every index is then passed to both callbacks
                // of listener, which must not be null.
                if (which == 0) {
                    GoogleSignInHelper.signOut(activity);
                }
                listener.onViewClick(which);
                listener.onButtonClick(dialog, which);
            }
        };
        DialogUtil.createStyledDialog(activity, R.string.eq, R.string.i3, R.string.e6, R.string.eq, 1f, 0.6f, false, onClickListener);
    }
}
