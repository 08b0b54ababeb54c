package fish.schedule.todo.reminder.features.timeline.widget

/** Which way a list was pulled past its end. */
enum class ScrollDirection {
    UP,
    DOWN,
}
