/*
 * Keeps one table from a path's key to a function that builds that path from a Bundle of args, so
 * DeepLinkRouter and the router can rebuild a path by name. The table is filled once, when the
 * object is first used: each builder is run with a null bundle, and the key() of the path it
 * returns becomes its entry. So every builder must work with null by falling back to its defaults,
 * and a path's key must not depend on its args. Each lookup then goes through creators(), which
 * hands out that same table.
 */
package fish.schedule.todo.reminder.base

import android.os.Bundle
import fish.schedule.todo.reminder.features.board.BoardPath
import fish.schedule.todo.reminder.features.bookmarks.detail.BookmarkPath
import fish.schedule.todo.reminder.features.bookmarks.list.BookmarkSelectionHost
import fish.schedule.todo.reminder.features.bookmarks.list.ConfirmSelectionHost
import fish.schedule.todo.reminder.features.bookmarks.list.NoteSelectionHost
import fish.schedule.todo.reminder.features.calendar.sync.CalendarSyncPath
import fish.schedule.todo.reminder.features.settings.backup.platform.CloudBackupScreen
import fish.schedule.todo.reminder.features.note.NotePath
import fish.schedule.todo.reminder.features.reminders.details.ReminderDetailsPath
import fish.schedule.todo.reminder.features.reminders.list.RemindersScreen
import fish.schedule.todo.reminder.features.search.SearchPath
import fish.schedule.todo.reminder.features.settings.notifications.NotificationSettingsScreen
import fish.schedule.todo.reminder.features.settings.task.TaskSettingsScreen
import fish.schedule.todo.reminder.features.tags.detail.CreateTagPath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.tags.select.SelectTagPath
import fish.schedule.todo.reminder.features.tags.select.ViewTagsPath
import fish.schedule.todo.reminder.features.task.repeating.details.RepeatingTaskPath
import fish.schedule.todo.reminder.features.task.repeating.list.RepeatingTasksScreen
import fish.schedule.todo.reminder.features.purchases.PurchasesListPath
import fish.schedule.todo.reminder.features.purchases.showcase.ShowcasePath
import fish.schedule.todo.reminder.features.settings.SettingsPath
import fish.schedule.todo.reminder.features.settings.data.DataSettingsScreen
import fish.schedule.todo.reminder.features.settings.date.DateSettingsScreen
import fish.schedule.todo.reminder.features.settings.themes.AppTheme
import fish.schedule.todo.reminder.features.settings.themes.ThemeScope
import fish.schedule.todo.reminder.features.settings.themes.ThemeSelectionEvent
import fish.schedule.todo.reminder.features.settings.themes.ThemesPath
import fish.schedule.todo.reminder.features.timeline.TimelinePath
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineConfigurationPath
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingRoute
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.features.user.register.UserRegisterPath
import fish.schedule.todo.reminder.features.user.account.AccountAction
import fish.schedule.todo.reminder.features.user.account.AccountScreen
import fish.schedule.todo.reminder.features.user.account.delete.DeleteAccountPath
import fish.schedule.todo.reminder.features.user.account.verify.VerificationPath
import fish.schedule.todo.reminder.features.user.login.LoginSyncPath
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordPath
import fish.schedule.todo.reminder.features.user.password.reset.PasswordResetPath
import fish.schedule.todo.reminder.features.user.password.verify.VerifyPinPath
import fish.schedule.todo.reminder.features.note.unplanned.UnplannedNotesPath
import fish.schedule.todo.reminder.features.stats.details.StatisticsScreen
import fish.schedule.todo.reminder.features.user.UserPagePath
import lib.toolkit.router.Path

/**
 * Builds each path again from its key() and args(): router state, bundled histories and deep
 * links name paths this way.
 */
object PathRegistry {
    /**
     * associateBy keeps the last builder for a key, so if two paths share a key only the later one
     * can be reached. The defaults after ?: apply only when the bundle is null. With a bundle, a
     * missing key reads as the Bundle's own default: null for getString, 0 for getInt and false
     * for getBoolean. For example, UserLoginPath gets mode 0 from a null bundle and mode 2 from a
     * bundle holding mode = 2. VerificationPath reads its action by name with valueOf. That call
     * throws for a string that names no AccountAction, and CHANGE_PASSWORD is used only when the
     * bundle is null.
     */
    private val creators: Map<String, (Bundle?) -> Path<*>> = listOf<(Bundle?) -> Path<*>>(
        { TimelinePath() },
        { OnboardingRoute() },
        { RegisterScreen() },
        { PurchasesListPath.from(it) },
        { ShowcasePath() },
        { SettingsPath() },
        { ThemesPath() },
        { ThemeSelectionEvent(it?.getString("target") ?: ThemeScope.ALL.key, it?.getInt("theme_id") ?: AppTheme.LIGHT.id) },
        { DateSettingsScreen() },
        { DataSettingsScreen() },
        { NotePath.fromArgs(it) },
        { SearchPath(it?.getString("origin")) },
        { TagDetailPath(it?.getString("tag_id").orEmpty()) },
        { CreateTagPath(it?.getString("title").orEmpty()) },
        { ViewTagsPath() },
        { SelectTagPath() },
        { TimelineConfigurationPath() },
        { BookmarkSelectionHost() },
        { NoteSelectionHost.fromArgs(it) },
        { ConfirmSelectionHost() },
        { BookmarkPath.fromArgs(it) },
        { BoardPath(it?.getString("list_id")) },
        { UserRegisterPath(it?.getInt("mode") ?: 0) },
        { UserLoginPath(it?.getInt("mode") ?: 0) },
        { LoginSyncPath() },
        { PasswordResetPath() },
        { VerifyPinPath(it?.getString("email")) },
        { CreatePasswordPath(it?.getString("token"), it?.getBoolean("update") ?: false) },
        { AccountScreen() },
        { VerificationPath(AccountAction.valueOf(it?.getString("action") ?: AccountAction.CHANGE_PASSWORD.name)) },
        { DeleteAccountPath(it?.getString("result")) },
        { NotificationSettingsScreen() },
        { TaskSettingsScreen() },
        { RemindersScreen() },
        { ReminderDetailsPath(it?.getString("reminder_id")) },
        { RepeatingTasksScreen() },
        { RepeatingTaskPath(it?.getString("task_id"), it?.getString("bookmark_id"), it?.getString("note_id")) },
        { CalendarSyncPath() },
        { CloudBackupScreen() },
        { UserPagePath() },
        { StatisticsScreen() },
        { UnplannedNotesPath(it?.getString("list_id"), it?.getString("name")) },
    ).associateBy { it(null).key() }

    /**
     * Returns the table itself, typed read-only. DeepLinkRouter looks a link's host up here, so a
     * host matches only the exact key string.
     */
    fun creators(): Map<String, (Bundle?) -> Path<*>> = creators
}
