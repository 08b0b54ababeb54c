package fish.schedule.todo.reminder.data.sound

/** A chosen sound: the name shown for it and its uri; no uri plays none (or the system's default). */
data class SoundSetting(val label: String, val uri: String?) {
    companion object {
        val NONE = SoundSetting("", null)
    }
}
