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
import fish.schedule.todo.reminder.features.search.SearchPath
import fish.schedule.todo.reminder.features.settings.notifications.NotificationSettingsScreen
import fish.schedule.todo.reminder.features.settings.task.TaskSettingsScreen
import fish.schedule.todo.reminder.features.tags.detail.CreateTagPath
import fish.schedule.todo.reminder.features.tags.detail.TagDetailPath
import fish.schedule.todo.reminder.features.tags.select.SelectTagPath
import fish.schedule.todo.reminder.features.tags.select.ViewTagsPath
import fish.schedule.todo.reminder.features.purchases.PurchasesListPath
import fish.schedule.todo.reminder.features.purchases.showcase.ShowcasePath
import fish.schedule.todo.reminder.features.timeline.TimelineFragment2
import fish.schedule.todo.reminder.features.timeline.configuration.TimelineConfigurationPath
import fish.schedule.todo.reminder.features.user.onboarding.OnboardingRoute
import fish.schedule.todo.reminder.features.user.register.RegisterScreen
import fish.schedule.todo.reminder.features.user.register.UserRegisterPath
import fish.schedule.todo.reminder.features.user.login.LoginFragment
import fish.schedule.todo.reminder.features.user.login.UserLoginPath
import fish.schedule.todo.reminder.features.user.password.create.CreatePasswordPath
import fish.schedule.todo.reminder.features.user.password.reset.PasswordResetPath
import fish.schedule.todo.reminder.features.user.password.verify.VerifyPinPath
import lib.toolkit.router.Path

/**
 * Builds each path again from its key() and args(): router state, bundled histories and deep
 * links name paths this way.
 */
object PathRegistry {
    private val creators: Map<String, (Bundle?) -> Path<*>> = listOf<(Bundle?) -> Path<*>>(
        { TimelineFragment2() },
        { OnboardingRoute() },
        { RegisterScreen() },
        { PurchasesListPath.from(it) },
        { ShowcasePath() },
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
        { LoginFragment() },
        { PasswordResetPath() },
        { VerifyPinPath(it?.getString("email")) },
        { CreatePasswordPath(it?.getString("token"), it?.getBoolean("update") ?: false) },
        { NotificationSettingsScreen() },
        { TaskSettingsScreen() },
        { CalendarSyncPath() },
        { CloudBackupScreen() },
    ).associateBy { it(null).key() }

    fun creators(): Map<String, (Bundle?) -> Path<*>> = creators
}
