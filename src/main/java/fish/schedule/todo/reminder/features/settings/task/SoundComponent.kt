package fish.schedule.todo.reminder.features.settings.task

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.data.sound.SoundSetting
import fish.schedule.todo.reminder.data.sound.SoundStore

/**
 * A settings row (containerId, its value in valueId) for one completion sound: a tap offers none
 * or one of the device's sounds; the choice goes to setter and shows at once.
 */
class SoundComponent(
    private val context: Context,
    view: View,
    @IdRes containerId: Int,
    @IdRes valueId: Int,
    private val getter: () -> SoundSetting,
    private val setter: (SoundSetting) -> Unit,
) {
    private val value: TextView = view.findViewById(valueId)
    private var dialog: AlertDialog? = null

    init {
        view.findViewById<View>(containerId).setOnClickListener { pick() }
        show()
    }

    private fun show() {
        value.text = getter().takeIf { it.uri != null }?.label ?: context.getString(R.string.generic_none)
    }

    private fun pick() {
        val sounds = listOf(SoundSetting.NONE) + SoundStore.instance.deviceSounds()
        val labels = sounds.map { it.label.ifEmpty { context.getString(R.string.generic_none) } }
        dialog = AlertDialog.Builder(context)
            .setSingleChoiceItems(labels.toTypedArray(), sounds.indexOf(getter()).coerceAtLeast(0)) { picked, which ->
                picked.dismiss()
                setter(sounds[which])
                show()
            }
            .show()
    }

    /** Closes an open choice; called when the screen's view goes. */
    fun release() {
        dialog?.dismiss()
        dialog = null
    }
}
