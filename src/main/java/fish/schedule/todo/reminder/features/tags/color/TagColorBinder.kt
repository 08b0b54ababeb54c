package fish.schedule.todo.reminder.features.tags.color

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.core.db.entity.MiniTag
import toolkit.android.ui.setVisible

/** Tag colours: stored as "#RRGGBB" strings, none meaning the theme's plain badge. */
object TagColorBinder {
    fun palette(): List<String> = listOf(
        "#E53935", "#D81B60", "#8E24AA", "#5E35B1", "#3949AB", "#1E88E5", "#00897B",
        "#43A047", "#C0CA33", "#FDD835", "#FB8C00", "#6D4C41", "#757575", "#546E7A",
    )

    /** The colour as an int, or null for none or a value that is no colour. */
    fun parse(color: String?): Int? = color?.let { runCatching { Color.parseColor(it) }.getOrNull() }

    /** Shows the colour as a dot; no colour shows the dot's outline only. */
    fun bind(view: ImageView, color: String?) {
        val value = parse(color)
        view.setVisible(true)
        view.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(view.resources.getDimensionPixelSize(R.dimen.tag_color_size), view.resources.getDimensionPixelSize(R.dimen.tag_color_size))
            if (value != null) setColor(value) else setStroke(4, Color.GRAY)
        })
    }
}

/** The colours of a tag's badge. */
class TagStyleSource(private val context: Context) {
    private val fallback = context.getColor(R.color.notes_background_secondary)

    fun backgroundFor(tag: MiniTag): Int = TagColorBinder.parse(tag.color) ?: fallback

    /** Dark text on light badges, white on dark ones. */
    fun textColorFor(tag: MiniTag): Int {
        val background = backgroundFor(tag)
        val luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background) + 0.114 * Color.blue(background)) / 255
        return if (luminance > 0.6) context.getColor(R.color.notes_text_primary) else Color.WHITE
    }
}

/** Lets the user pick one colour of the palette; onSelected hears it. */
class ColorPickerDialog(private val context: Context, private val onSelected: (String) -> Unit) {
    fun show(): AlertDialog {
        val colors = TagColorBinder.palette()
        val names = context.resources.getStringArray(R.array.tag_color_names)
        return AlertDialog.Builder(context)
            .setTitle(R.string.tag_color_dialog_title)
            .setItems(colors.indices.map { names.getOrElse(it) { colors[it] } }.toTypedArray()) { dialog, which ->
                onSelected(colors[which])
                dialog.dismiss()
            }
            .show()
    }
}
