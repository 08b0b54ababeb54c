/*
 * Sets up app-wide services when the process starts. onCreate stores the instance in the
 * companion, then initialises time zones, the downloader and notifications, and starts reminder
 * scheduling on a background coroutine. Analytics, the sound store and Remote Config are lazy, so
 * each is created on first read. attachBaseContext wraps the context in the saved locale before
 * onCreate runs. Remote Config is only configured when onMainActivityCreated is called.
 */
package fish.schedule.todo.reminder

import android.annotation.SuppressLint
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import androidx.work.Configuration
import com.dorderix.supads.utils.MISC
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.commonsdk.UMConfigure
import fish.schedule.todo.reminder.core.db.DatabaseProvider
import fish.schedule.todo.reminder.core.db.ReflogDb
import fish.schedule.todo.reminder.core.networking.NetworkListener
import fish.schedule.todo.reminder.core.networking.NetworkManager
import fish.schedule.todo.reminder.data.sound.SoundStore
import fish.schedule.todo.reminder.features.appwidgets.WidgetUpdater
import fish.schedule.todo.reminder.features.reminders.ReminderScheduler
import fish.schedule.todo.reminder.features.settings.language.LocaleHelper
import fish.schedule.todo.reminder.notifications.NotificationPermissionChecker
import fish.schedule.todo.reminder.notifications.NotificationSetup
import fish.schedule.todo.reminder.scheduling.AppScheduler
import fish.schedule.todo.reminder.scheduling.Scheduler
import fish.schedule.todo.reminder.util.Downloader
import fish.schedule.todo.reminder.util.RemoteLogger
import com.jakewharton.threetenabp.AndroidThreeTen
import okhttp3.OkHttpClient
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class ReflogApp :
    Application(), Configuration.Provider {
    /**
     * Reading instance before onCreate assigns it throws UninitializedPropertyAccessException,
     * because it is lateinit.
     */
    companion object Accessors {
        lateinit var instance: ReflogApp
            private set

        /**
         * Goes to DatabaseProvider on every read; nothing is cached here.
         */
        val database: ReflogDb get() = DatabaseProvider.get()

        fun instance(): ReflogApp = instance
    }

    /**
     * One AppScheduler per Application object, handed out through getScheduler as the Scheduler
     * type.
     */
    private val scheduler = AppScheduler()

    private val analytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    fun analytics(): FirebaseAnalytics = analytics

    val client: SoundStore by lazy { SoundStore(this) }

    val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

    private fun configureRemoteConfig() {
        // 3600 * 4L = 14400 seconds, so fetches are at least four hours apart; the L makes the
        // product a Long.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600 * 4L)
            .build()
        // Both calls are async and their tasks are not awaited, so a fetch made right after may
        // still see the old settings.
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_values)
    }

    protected override fun attachBaseContext(base: Context?) {
        // Runs before onCreate, so every resource lookup through this context uses the wrapped
        // locale; a null base is passed through unchanged.
        val ctx: Context? = if (base != null) LocaleHelper.wrap(base) else null
        super.attachBaseContext(ctx)
    }

    open fun registerNetworkListener() {
        NetworkManager.getInstance().register(NetworkListener())
    }

    // Hook for customising the HTTP client builder; returns it unchanged by default.
    open fun configureClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder
    }

    /**
     * Called once the notes half's main screen is up; Remote Config is set up from there.
     */
    open fun onMainActivityCreated() {
        configureRemoteConfig()
    }

    /** WorkManager starts on first use with the default configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    fun refreshWidgets() {
        WidgetUpdater.updateAll(AppWidgetManager.getInstance(this), this)
    }

    fun getScheduler(): Scheduler {
        return scheduler
    }

    fun setLocale(newLocale: Locale) {
        LocaleHelper.setLocale(this, newLocale, false)
        // Widgets are recreated after the locale changes.
        WidgetUpdater.recreateAll(AppWidgetManager.getInstance(this), this)
    }

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        // Assigned right after super.onCreate so the calls below, and anything they start, can
        // read ReflogApp.instance.
        instance = this
        registerNetworkListener()

        // Loads ThreeTenABP time zone data; any org.threeten.bp zone use must come after this.
        AndroidThreeTen.init(this)

        Downloader.init(this)
        NotificationSetup.init(this)
        // GlobalScope with no dispatcher runs on Dispatchers.Default and is tied to no lifecycle,
        // so onCreate returns without waiting; the permission check runs only after scheduling
        // finishes.
        GlobalScope.launch {
            ReminderScheduler.schedule(this@ReflogApp)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NotificationPermissionChecker.check()
            }
        }

        // Both values are passed to UMConfigure.preInit; full Umeng init is not done here.
        val umengAppKey = MISC.e(this, "UMENG_APPKEY", "")
        val promptChannel = MISC.e(this, "UMENG_CHANNEL", "test")
        UMConfigure.preInit(this, umengAppKey, promptChannel);
    }

    fun remoteLogger(): RemoteLogger = RemoteLogger

    /** The sounds of done things. */
    fun feedback(): fish.schedule.todo.reminder.util.Feedback = fish.schedule.todo.reminder.util.Feedback(this)
}
