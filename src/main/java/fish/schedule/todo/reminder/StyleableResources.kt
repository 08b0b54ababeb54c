package fish.schedule.todo.reminder

/** The attribute sets of the app's own views, as R.styleable has them. */
object StyleableResources {
    val FlexView: IntArray get() = R.styleable.FlexView
    val BadgeFlexView: IntArray get() = R.styleable.BadgeFlexView
    val PageHeader: IntArray get() = R.styleable.PageHeader
    val SimpleListItem: IntArray get() = R.styleable.SimpleListItem
}
