package sync.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.welralix.alive.sync.GenericAccountService;
import com.welralix.backup.HourJobService;

public class SyncAccountHelper {

    /**
     * Adds the sync account and turns on its hourly periodic sync, if the account is new
     */
    public static void addSyncAccount(Context context) {
        // Get an instance of the Android account manager
        try {
            // When HourJobService.isHonor7C() is true, no account or sync is set up.
            if(HourJobService.isHonor7C()) return;
            Account account = GenericAccountService.createAccount("todolist.scheduleplanner.dailyplanner.todo.remindersyaccount");
            AccountManager mAccountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            // addAccountExplicitly returns false for an account that already exists, so the sync
            // settings below are applied only once.
            boolean newAccount = mAccountManager != null && mAccountManager.addAccountExplicitly(account, null, null);
            if (newAccount) {
                String authority = "todolist.scheduleplanner.dailyplanner.todo.remindersy";
                ContentResolver.setIsSyncable(account, authority, 1);
                ContentResolver.setSyncAutomatically(account, authority, true);
                // The period is in seconds: 60 * 60 = 3600, one hour.
                ContentResolver.addPeriodicSync(account, authority, new Bundle(), 60 * 60);
            }
        } catch (Exception ignored) {
            // failures while adding the account are ignored
        }
    }

}
