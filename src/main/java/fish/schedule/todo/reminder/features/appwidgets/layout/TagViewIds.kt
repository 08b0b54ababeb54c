package fish.schedule.todo.reminder.features.appwidgets.layout

import fish.schedule.todo.reminder.R

/** The tag slots of a widget row: each a name's text view and its colour dot. */
fun tagViewIds(): List<Pair<Int, Int>> = listOf(
    R.id.tag_1 to R.id.tag_dot_1,
    R.id.tag_2 to R.id.tag_dot_2,
    R.id.tag_3 to R.id.tag_dot_3,
)
