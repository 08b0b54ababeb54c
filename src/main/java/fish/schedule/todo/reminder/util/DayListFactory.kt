/*
 * Builds intents that leave the app and starts each of them through the private start helper, so
 * no public method calls startActivity itself. Web pages go through openUrl with a path under one
 * shared site root. Sharing, both of text and of a file, wraps an ACTION_SEND intent in a chooser.
 * The settings screen opened depends on the API level. Nothing is kept between calls, and each
 * call only needs a Context that can start activities.
 */
package fish.schedule.todo.reminder.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import fish.schedule.todo.reminder.R
import java.io.File
import toolkit.android.ui.TextSource
import toolkit.android.ui.resolve

/** Intents out of the app: its web pages (placeholders under app.example), the store, mail, sharing and system settings. */
object DayListFactory {
    /**
     * The root that openPrivacyPolicy, openUserGuide and openTranslations add their paths to.
     */
    private const val SITE = "https://app.example"

    fun openUrl(context: Context, url: String) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    fun shareApp(context: Context) {
        // The share text is a formatted string resource that takes the store page of this package,
        // built from packageName, as its argument.
        val text = context.getString(R.string.share_app_text, "https://play.google.com/store/apps/details?id=${context.packageName}")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser asks the user each time instead of going straight to a default app.
        start(context, Intent.createChooser(send, context.getString(R.string.banner_share_app_title)))
    }

    fun rateApp(context: Context) = start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))

    fun openPrivacyPolicy(context: Context) = openUrl(context, "$SITE/privacy")

    /**
     * ACTION_SENDTO with a mailto URI leaves only mail apps as handlers, and the subject is
     * formatted with the app's name.
     */
    fun sendFeedback(context: Context) = start(
        context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject, context.getString(R.string.app_name)))
    )

    fun openUserGuide(context: Context) = openUrl(context, "$SITE/guide")

    fun openTranslations(context: Context) = openUrl(context, "$SITE/translate")

    /** Offers file (in the cache directory) to other apps as name, of type mimeType. */
    fun shareFile(context: Context, title: TextSource, file: File, mimeType: String, name: String) {
        // The authority must match a FileProvider declared for packageName plus ".files", and file
        // must lie under a path that provider exposes, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val send = Intent(Intent.ACTION_SEND).setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_SUBJECT, name)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, Intent.createChooser(send, title.resolve(context)))
    }

    /** The system's settings of one notification channel (the app's settings before Android 8). */
    fun openChannelSettings(context: Context, channelId: String) {
        // The per-channel screen exists only from API 26, so older devices get the app's details
        // screen.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
        }
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, while an Activity keeps the launch in its own task.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
