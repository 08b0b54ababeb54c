package fish.schedule.todo.reminder.features.user

/**
 * Brings the signed-in account up to date when the notes screens start; with nobody signed in
 * there is nothing to do. The account refresh comes with the account work.
 */
object UserSetupCoroutine {
    suspend fun setUp() {
        UserSession.instance.current().user() ?: return
    }
}
