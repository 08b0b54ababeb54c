/*
 * Settings screen for backing up the task data to Google Drive: it follows the signed-in Google
 * account, enables or greys out the backup rows to match, and shows when the last backup was made.
 * startSync and startRestore each open a non-cancellable dialog and call SyncHelper.runSync with
 * syncCallback, which writes progress into that dialog, closes it, shows a result toast and
 * refreshes the backup info. The last backup time sits in AppPrefs with a "checked" flag;
 * updateBackupInfo shows it and, while it is zero and unchecked, loadBackupTime reads it from
 * Drive on a worker thread. Sign-in results come back through onActivityResult, and the
 * auto-backup switch stores its state in AppPrefs.
 */
package com.welralix.backup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import analytics.AnalyticsTracker
import backup.drive.DriveBackupHelper
import backup.drive.GoogleSignInHelper
import app.popup.PopupHelper
import app.restore.RestoreCallback
import app.restore.RestoreResponse
import app.restore.SyncHelper
import app.util2.AppPrefs
import app.util2.DateUtil
import app.util2.DialogUtil
import app.util2.NetworkUtils
import app.util2.StringUtils
import app.util2.ThreadPools
import app.util2.ViewUtils
import butterknife.ButterKnife
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.welralix.module.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import fish.schedule.todo.reminder.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class BackupMainSettingActivity : BaseActivity() {
    @JvmField
    var mToolbar: Toolbar? = null
    @JvmField
    var mBackupTitle: TextView? = null
    @JvmField
    var mBackupTitleSub: TextView? = null
    @JvmField
    var mAccountMore: ImageView? = null
    @JvmField
    var mBackupData: TextView? = null
    @JvmField
    var mBackupDataSub: TextView? = null
    @JvmField
    var mBackupReminder: TextView? = null
    @JvmField
    var mBackupReminderSub: TextView? = null
    @JvmField
    var mBackupRestore: TextView? = null
    @JvmField
    var mBackupAuto: TextView? = null
    @JvmField
    var mBackupAutoSub: TextView? = null
    @JvmField
    var mBackupAutoSwitch: SwitchCompat? = null

    @JvmField
    var mBackupDataMenu: View? = null
    @JvmField
    var mBackupReminderMenu: View? = null
    @JvmField
    var mBackupLoginMenu: View? = null
    @JvmField
    var mBackupRestoreMenu: View? = null
    @JvmField
    var mBackupAutoMenu: View? = null

    /**
     * Kept in a field so the popup's click handler can dismiss it through getPopupMenu.
     */
    private var popupMenu: PopupHelper = PopupHelper()
    /**
     * Null means signed out: startSync, startRestore and loadBackupTime return early on null, and
     * the auto switch refuses to stay on.
     */
    private var account: GoogleSignInAccount? = null
    /**
     * Filled in onCreate with seven labels; AppPrefs.getBackupReminderIndex picks one by position.
     */
    private var reminderOptions: ArrayList<String> = ArrayList()
    /**
     * Whatever dialog the running sync or restore shows; startSync checks its isShowing so that a
     * second run cannot start while one is open.
     */
    private var syncDialog: AlertDialog? = null
    var restoreDialog: AlertDialog? = null

    /**
     * Formats in the device's default time zone and locale. It is used only inside runOnUiThread
     * blocks, so it is never shared between threads.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

    /**
     * Shared by sync and restore. A null response counts as a failure and shows ic instead of id;
     * updateBackupInfo then re-reads the stored backup time.
     */
    val syncCallback: RestoreCallback = object : RestoreCallback {
        override fun onRestoreResponse(response: RestoreResponse?) {
            closeDialog(getSyncDialog())
            val success = response != null && response.isSuccess
            ViewUtils.showToast(this@BackupMainSettingActivity, if (success) R.string.id else R.string.ic)
            updateBackupInfo()
        }

        // The code is shown as a percentage in the current syncDialog, so 40 becomes "40%". If the
        // dialog has no nu view, findViewById returns null and the text is left unchanged.
        override fun onRestoreCode(code: Int) {
            val dialog = syncDialog
            val tvProgress = dialog?.findViewById<TextView?>(R.id.nu)
            tvProgress?.text = "$code%"
        }
    }

    /**
     * Checks run in this order: no account, then a dialog already showing, and both return
     * silently. The click is logged before the network check, so offline attempts are still
     * counted.
     */
    fun startSync() {
        val account = this.account ?: return

        val dialogShowing = syncDialog?.isShowing
        if (dialogShowing == true) return

        AnalyticsTracker.getInstance().logEvent("setting_sync_syncrecord_click")
        if (!NetworkUtils.isOnline(this)) {
            ViewUtils.showToast(this@BackupMainSettingActivity, R.string.gw)
            return
        }

        // Not cancellable, so the user cannot dismiss it while the sync runs; only syncCallback
        // closes it.
        syncDialog = DialogUtil.showMessageDialog(this@BackupMainSettingActivity, getString(R.string.ie))
        syncDialog!!.setCancelable(false)

        SyncHelper.getInstance().runSync(this, false, syncCallback)
    }

    /**
     * Refused with hm when a check has already run and found no backup (time 0 with the checked
     * flag set). Unlike startSync it does not log an event or test for an open dialog.
     */
    fun startRestore() {
        val account = this.account ?: return
        if (AppPrefs.isLastBackupChecked() && AppPrefs.getLastBackupTime() == 0L) {
            ViewUtils.showToast(this@BackupMainSettingActivity, R.string.hm)
            return
        }
        if (!NetworkUtils.isOnline(this)) {
            ViewUtils.showToast(this@BackupMainSettingActivity, R.string.gw)
            return
        }
        restoreDialog = DialogUtil.showMessageDialog(this@BackupMainSettingActivity, getString(R.string.ho))
        restoreDialog!!.setCancelable(false)
        // Restoring is the two-way sync, which brings the tasks on Drive into the local store;
        // syncCallback closes the dialog.
        syncDialog = restoreDialog
        SyncHelper.getInstance().runSync(this, false, syncCallback)
    }

    fun getPopupMenu(): PopupHelper = popupMenu

    fun getDateFormat(): SimpleDateFormat = dateFormat

    fun getAccount(): GoogleSignInAccount? = account

    fun getSyncDialog(): AlertDialog? = syncDialog

    /**
     * supportActionBar!! needs setSupportActionBar to have run first. The saved reminder label is
     * shown only for an index from 0 to 6, so -1 or 7 leaves the subtitle as the layout set it;
     * reminderOptions must already be filled, as onCreate ensures.
     */
    fun initToolbar() {
        supportActionBar!!.setTitle(R.string.a1)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        mToolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        val loadedIndex = AppPrefs.getBackupReminderIndex()
        if (loadedIndex >= 0 && loadedIndex < reminderOptions.size) {
            mBackupReminderSub?.setText(reminderOptions[loadedIndex])
        }
    }

    /**
     * The Drive query runs on ThreadPools.workerPool because Android does not allow network calls
     * on the main thread. Only a positive parsed time is stored and marks the check done; a
     * missing file or an exception stores nothing, so a later updateBackupInfo may try again.
     */
    fun loadBackupTime() {
        if (!NetworkUtils.isOnline(this)) return
        this.account ?: return

        ThreadPools.workerPool.execute(object : Runnable {
            override fun run() {
                try {
                    val latestFile = SyncHelper.queryConfigDriveFile()
                    if (latestFile == null) return
                    // A file with no modified time falls back to its created time; either one is
                    // converted to an RFC 3339 string and parsed as UTC milliseconds.
                    val modifyDate = latestFile.getModifiedTime() ?: latestFile.getCreatedTime()
                    val lastModifiedDate = DateUtil.parseUtc(modifyDate.toStringRfc3339())
                    if (lastModifiedDate != null && lastModifiedDate > 0L) {
                        AppPrefs.setLastBackupTime(lastModifiedDate)
                        AppPrefs.setLastBackupChecked(true)
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                if (lastModifiedDate == null || 0L != lastModifiedDate) {
                                    mBackupDataSub?.text = getString(
                                        R.string.fb,
                                        getDateFormat().format(lastModifiedDate)
                                    )
                                }
                                // Restore stays disabled only when a check has run and found no
                                // backup.
                                val disableRestore = AppPrefs.getLastBackupTime() == 0L && AppPrefs.isLastBackupChecked()
                                mBackupRestore!!.isEnabled = !disableRestore
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Posts itself to the UI thread, so callers on any thread may use it. Three cases: with time 0
     * and checked set, the text is kept and restore is disabled; with time 0, checked unset and an
     * account, loadBackupTime runs and restore stays enabled; any nonzero time is simply
     * formatted.
     */
    fun updateBackupInfo() {
        runOnUiThread(object : Runnable {
            override fun run() {
                val lastTime = AppPrefs.getLastBackupTime()
                if (0L != lastTime) {
                    mBackupDataSub!!.text = getString(R.string.fb, getDateFormat().format(lastTime))
                } else if (getAccount() != null && !AppPrefs.isLastBackupChecked()) {
                    loadBackupTime()
                }
                if (getAccount() != null) {
                    val disableRestore = lastTime == 0L && AppPrefs.isLastBackupChecked()
                    mBackupRestore!!.isEnabled = !disableRestore
                }
            }
        })
    }

    /**
     * On success the DriveBackupHelper instance is cleared before the new account is stored.
     * Setting the switch to true fires its listener, which starts a sync first; the posted
     * startSync then finds the dialog showing and returns, so only one run starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GoogleSignInHelper.handleSignInResult(
            requestCode,
            data,
            object : OnSuccessListener<GoogleSignInAccount> {
                override fun onSuccess(acct: GoogleSignInAccount?) {
                    DriveBackupHelper.clearInstance()
                    setAccount(acct)
                    setControlsEnabled(true)
                    mBackupTitleSub!!.text = getAccount()!!.email
                    mBackupAutoSwitch?.isChecked = getAccount() != null && AppPrefs.isAutoBackupEnable()
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            startSync()
                        }
                    })
                    ViewUtils.showToast(this@BackupMainSettingActivity, R.string.fk)
                }
            },
            object : OnFailureListener {
                // Unchecking here fires the listener with no account, which returns before writing
                // AppPrefs, so the saved auto-backup choice survives for the next sign-in.
                override fun onFailure(e: Exception) {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            setAccount(null)
                            setControlsEnabled(false)
                            mBackupTitleSub!!.text = ""
                            mBackupAutoSwitch?.isChecked = false
                        }
                    })
                    ViewUtils.showToast(this@BackupMainSettingActivity, R.string.fi)
                }
            }
        )
    }

    /**
     * setSupportActionBar must come before initToolbar, which dereferences supportActionBar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a3)
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar)
        ImmersionBar.with(this).apply {
            statusBarColor(getStatusBarColor())
            titleBar(mToolbar)
            init()
        }

        // Index 0 is ae, indexes 1 to 5 are af with 3 to 7, and index 6 is ag; for example, a
        // saved index 2 shows af formatted with 4.
        reminderOptions.add(getString(R.string.ae))
        reminderOptions.add(getString(R.string.af, 3))
        reminderOptions.add(getString(R.string.af, 4))
        reminderOptions.add(getString(R.string.af, 5))
        reminderOptions.add(getString(R.string.af, 6))
        reminderOptions.add(getString(R.string.af, 7))
        reminderOptions.add(getString(R.string.ag))

        initToolbar()

        account = GoogleSignInHelper.getSignedInAccount(this)
        if (account != null) {
            setControlsEnabled(true)
            mBackupTitleSub!!.text = account!!.email
        } else {
            setControlsEnabled(false)
            DriveBackupHelper.clearInstance()
            mBackupTitleSub!!.text = StringUtils.getStringRes(this@BackupMainSettingActivity, R.string.ig)
        }
        // Runs after account is set, because it only loads the time or touches restore when an
        // account exists.
        updateBackupInfo()

        // The switch is set before the listener is attached, so this first state neither starts a
        // sync nor writes AppPrefs.
        val autoEnabled = account != null && AppPrefs.isAutoBackupEnable()
        mBackupAutoSwitch?.isChecked = autoEnabled
        mBackupAutoSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // Without an account the switch is forced back off; the nested callback this causes
            // sees false, changes nothing and returns. Turning it on starts a sync unless a dialog
            // is showing, and both directions save the new state.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val acct = getAccount()
                if (acct == null) {
                    mBackupAutoSwitch?.isChecked = false
                    return
                }
                val syncShowing = syncDialog?.isShowing
                if ((syncShowing == null || !syncShowing) && isChecked) {
                    startSync()
                }
                AppPrefs.setAutoBackupEnable(isChecked)
                if (isChecked) {
                    AnalyticsTracker.getInstance().logEvent("setting_sync_auto_switchon")
                } else {
                    AnalyticsTracker.getInstance().logEvent("setting_sync_auto_switchoff")
                }
            }
        })
    }

    /**
     * Dispatches on the clicked view's id: ap opens the account popup, vf syncs, vg starts sign-in
     * only when signed out, and vi restores.
     */
    fun onMenuClick(view: View) {
        when (view.id) {
            R.id.ap -> {
                val showDeleteAccountMenu = account != null
                // The single py entry is passed with a flag that is true only when an account is
                // set.
                popupMenu.showBelow(
                    this,
                    R.layout.a2,
                    mAccountMore,
                    object : View.OnClickListener {
                        override fun onClick(vw: View) {
                            if (vw.id == R.id.py) {
                                getPopupMenu().dismiss()
                                GoogleSignInHelper.confirmSignOut(
                                    this@BackupMainSettingActivity,
                                    object : DialogUtil.DialogClickListener() {
                                        override fun onButtonClick(dialog: AlertDialog, which: Int) {
                                            // Only choice 0 signs out (GoogleSignInHelper); the other keeps the account.
                                            if (which != 0) return
                                            // Signing out clears the Drive helper and the account
                                            // and shows the signed-out text, but the switch and
                                            // the backup time are left unchanged.
                                            setControlsEnabled(false)
                                            DriveBackupHelper.clearInstance()
                                            setAccount(null)
                                            mBackupTitleSub!!.text = StringUtils.getStringRes(this@BackupMainSettingActivity, R.string.ig)
                                        }
                                    }
                                )
                            }
                        }
                    },
                    intArrayOf(R.id.py),
                    if (showDeleteAccountMenu) booleanArrayOf(true) else booleanArrayOf(false),
                    R.id.py
                )
            }

            R.id.vf -> {
                startSync()
            }

            R.id.vg -> {
                if (account == null) {
                    GoogleSignInHelper.startSignIn(this@BackupMainSettingActivity)
                    AnalyticsTracker.getInstance().logEvent("setting_sync_login_click")
                }
            }

            R.id.vh -> {
                account ?: return
            }

            R.id.vi -> {
                startRestore()
            }
        }
    }

    /**
     * Runs on every resume, logging one with/without-account event plus the total, so the total
     * equals the sum of the other two.
     */
    override fun onResume() {
        super.onResume()
        if (account == null) {
            AnalyticsTracker.getInstance().logEvent("setting_sync_show_withoutaccount")
        } else {
            AnalyticsTracker.getInstance().logEvent("setting_sync_show_withaccount")
        }
        AnalyticsTracker.getInstance().logEvent("setting_sync_show_total")
    }

    /**
     * Only stores the account; callers update the views themselves.
     */
    fun setAccount(acct: GoogleSignInAccount?) {
        account = acct
    }

    /**
     * Enabling also enables restore even when no backup exists; updateBackupInfo applies the
     * time-0 rule afterwards. When the screen is signed out, the account menu icon is removed with
     * GONE rather than just greyed out.
     */
    fun setControlsEnabled(enabled: Boolean) {
        mBackupData!!.isEnabled = enabled
        mBackupDataSub!!.isEnabled = enabled
        mBackupReminder!!.isEnabled = enabled
        mBackupReminderSub!!.isEnabled = enabled
        mBackupAuto!!.isEnabled = enabled
        mBackupAutoSub!!.isEnabled = enabled
        mBackupRestore!!.isEnabled = enabled
        mAccountMore!!.setVisibility(if (enabled) View.VISIBLE else View.GONE)
    }
}
