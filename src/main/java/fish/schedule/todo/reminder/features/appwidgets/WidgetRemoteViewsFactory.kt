/*
 * Supplies the rows of one home-screen timeline widget to its list. onDataSetChanged loads the
 * whole timeline and builds it with the widget's timeline settings. It keeps the entries dated
 * inside the widget's range, only reminders in REMINDERS mode, plus the day headers that still
 * have entries or are today. It also records today's header position for WidgetIntents'
 * scroll-to-today. getViewAt then draws rows from the shared items list in the widget's colours
 * and scaled text sizes.
 */
package fish.schedule.todo.reminder.features.appwidgets

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.ReflogApp
import fish.schedule.todo.reminder.features.appwidgets.configure.resolve
import fish.schedule.todo.reminder.features.appwidgets.layout.tagViewIds
import fish.schedule.todo.reminder.features.settings.repository.SettingsRepository
import fish.schedule.todo.reminder.features.tags.color.TagStyleSource
import fish.schedule.todo.reminder.features.timeline.TimelineDataSource
import fish.schedule.todo.reminder.features.timeline.TimelineItem
import fish.schedule.todo.reminder.features.timeline.TimelineListOptions
import fish.schedule.todo.reminder.features.timeline.builder.TimelineListBuilder
import fish.schedule.todo.reminder.util.DateFormatter
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDate

/**
 * The rows of one timeline widget: the timeline (or its reminders alone, in REMINDERS mode) of the
 * widget's days, as the widget's timeline settings build it, in the widget's colours and text size.
 * A note's or a task's row opens it; a calendar event's row opens its sheet.
 */
class WidgetRemoteViewsFactory(
    private val repository: SettingsRepository,
    private val widgetId: Int,
) : RemoteViewsService.RemoteViewsFactory {
    private val context: Context get() = ReflogApp.instance
    private var items: List<TimelineItem> = emptyList()

    override fun onCreate() {
    }

    /**
     * runBlocking holds the calling thread until the timeline's load finishes, so items is
     * complete before the host asks for rows.
     */
    override fun onDataSetChanged() {
        val today = LocalDate.now()
        // Both bounds are inclusive: the isBefore and isAfter checks below keep entries dated
        // exactly first or last.
        val (first, last) = repository.dateRange(widgetId, today)
        val reminders = repository.mode(widgetId) == WidgetMode.REMINDERS
        val builder = TimelineListBuilder(context, DateFormatter.getInstance(context), TimelineListOptions(true, true, true))
        val built = builder.build(runBlocking { TimelineDataSource().load() }, repository.timelineSettings(widgetId), today = today)
        val entries = built.filterIsInstance<TimelineItem.Entry>()
            .filter { !it.date.isBefore(first) && !it.date.isAfter(last) }
            .filter { !reminders || it.type == TimelineItem.EntryType.REMINDER }
        // Day headers keep the built order. A header whose day has no kept entries is dropped
        // unless it is today's, so in REMINDERS mode a day with only notes loses its header.
        items = built.filter { item ->
            when (item) {
                is TimelineItem.DayHeader -> item.isToday || entries.any { it.date == item.date }
                is TimelineItem.Entry -> item in entries
            }
        }
        // indexOfFirst gives -1 when no header is today's, and coercing it to 0 sends
        // scroll-to-today to the top row.
        WidgetIntents.setTodayPosition(context, widgetId, items.indexOfFirst { it is TimelineItem.DayHeader && it.isToday }.coerceAtLeast(0))
    }

    /**
     * Dropping the rows releases them once the host discards the factory.
     */
    override fun onDestroy() {
        items = emptyList()
    }

    override fun getCount(): Int = items.size

    /**
     * Colours and scale are read again for each row. For example, a LARGE scale of 1.2 turns 13sp
     * text into 15.6sp.
     */
    override fun getViewAt(position: Int): RemoteViews {
        val colors = repository.colors(widgetId)
        val scale = repository.fontSize(widgetId).scale
        return when (val item = items[position]) {
            is TimelineItem.DayHeader -> RemoteViews(context.packageName, R.layout.appwidget_timeline_day_item_layout).apply {
                setTextViewText(R.id.title, item.title)
                setTextColor(R.id.title, if (item.isToday) colors.primaryColor else colors.secondaryColor)
                setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, colors.textSize * scale)
            }
            is TimelineItem.Entry -> entryViews(item, colors, scale)
        }
    }

    /**
     * Tasks use the layout with a check image, and every other entry uses the plain one. Both
     * layouts share the view ids set below.
     */
    private fun entryViews(item: TimelineItem.Entry, colors: ThemeColors, scale: Float): RemoteViews {
        val task = item.type == TimelineItem.EntryType.TASK
        val views = RemoteViews(
            context.packageName,
            if (task) R.layout.appwidget_timeline_task_item_layout else R.layout.appwidget_timeline_item_layout
        )
        views.setTextViewText(R.id.title, item.title)
        views.setTextViewText(R.id.description, item.description)
        // A blank description or metadata is hidden, so it leaves no empty gap.
        views.setViewVisibility(R.id.description, if (item.description.isBlank()) View.GONE else View.VISIBLE)
        val metadata = metadataOf(item)
        views.setTextViewText(R.id.metadata, metadata)
        views.setViewVisibility(R.id.metadata, if (metadata.isBlank()) View.GONE else View.VISIBLE)
        // Only done tasks take completedColor; every other title uses the primary colour.
        views.setTextColor(R.id.title, if (task && item.isDone) colors.completedColor else colors.primaryColor)
        views.setTextColor(R.id.description, colors.secondaryColor)
        views.setTextColor(R.id.metadata, colors.secondaryColor)
        views.setTextViewTextSize(R.id.title, TypedValue.COMPLEX_UNIT_SP, colors.titleSize * scale)
        views.setTextViewTextSize(R.id.description, TypedValue.COMPLEX_UNIT_SP, colors.textSize * scale)
        views.setTextViewTextSize(R.id.metadata, TypedValue.COMPLEX_UNIT_SP, colors.textSize * scale)
        // The side line takes the entry's own colour when it has one, and the primary colour
        // otherwise.
        views.setInt(R.id.line, "setBackgroundColor", item.color?.let(Color::parseColor) ?: colors.primaryColor)
        // Only tasks get a check image: a filled circle when done, a bullet when open. The tint
        // below is applied on every entry row.
        if (task) {
            views.setImageViewResource(
                R.id.check,
                if (item.isDone) R.drawable.ic_check_circle_appwidget_24dp else R.drawable.appwidget_timeline_task_bullet_background
            )
        }
        views.setInt(R.id.check, "setColorFilter", colors.primaryColor)
        bindTags(views, item, colors)
        // Event rows pass their id as a Long for the event sheet, and notes and tasks open their
        // note. Reminder rows get no fill-in intent.
        if (item.type == TimelineItem.EntryType.EVENT) views.setOnClickFillInIntent(R.id.row, WidgetIntents.openEventFillIn(item.id.toLong()))
        else if (item.type != TimelineItem.EntryType.REMINDER) views.setOnClickFillInIntent(R.id.row, WidgetIntents.openNoteFillIn(item.id))
        return views
    }

    /**
     * Tags fill the fixed slots from tagViewIds in name order. Tags beyond the slot count are not
     * shown, and unused slots are hidden with their dots.
     */
    private fun bindTags(views: RemoteViews, item: TimelineItem.Entry, colors: ThemeColors) {
        views.setViewVisibility(R.id.tags_container, if (item.tags.isEmpty()) View.GONE else View.VISIBLE)
        val tags = item.tags.sortedBy { it.name }
        val styles = TagStyleSource(context)
        tagViewIds().forEachIndexed { index, (textId, dotId) ->
            val tag = tags.getOrNull(index)
            views.setViewVisibility(textId, if (tag == null) View.GONE else View.VISIBLE)
            if (tag == null) {
                views.setViewVisibility(dotId, View.GONE)
                return@forEachIndexed
            }
            val style = styles.resolve(tag.color, colors)
            views.setViewVisibility(dotId, if (style.showDot) View.VISIBLE else View.GONE)
            views.setInt(dotId, "setColorFilter", style.dotColor)
            views.setTextViewText(textId, tag.name)
            views.setTextColor(textId, style.textColor)
        }
    }

    override fun getLoadingView(): RemoteViews? = null

    /**
     * There are three view types, one for each layout used: day header, task row and other entry
     * row.
     */
    override fun getViewTypeCount(): Int = 3

    /**
     * Ids come from each item's key hash. Declaring them stable lets the host match rows across
     * reloads.
     */
    override fun getItemId(position: Int): Long = items[position].key.hashCode().toLong()

    override fun hasStableIds(): Boolean = true
}

/** A row's small line: its time and its checklist's progress. */
fun metadataOf(item: TimelineItem.Entry): String = listOfNotNull(item.timeText.ifBlank { null }, item.checklist).joinToString("  ·  ")
