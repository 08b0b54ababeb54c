package fish.schedule.todo.reminder.features.timeline

/** Log message written when the timeline view is created. */
internal object LogOnViewCreated : () -> String {
    /**
     * A constant message supplier handed to logDebug in onViewCreated.
     */
    override fun invoke(): String = "onViewCreated"
}
