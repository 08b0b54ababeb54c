/*
 * Horizontal row that inflates its layout into itself and shows a quota message, a progress bar
 * with a text label, and an upgrade button. The three public properties push each new value into
 * the child views from their setters. Setting progressColor therefore colours both the bar and the
 * label. bindContent copies a QuotaContent into those properties and the message, then attaches
 * the given upgrade callback to the button.
 */
package fish.schedule.todo.reminder.features.purchases.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import fish.schedule.todo.reminder.R
import fish.schedule.todo.reminder.widgets.RectangleProgressBar
import toolkit.android.ui.findView
import lib.core.ui.stringValue

class FreeQuotaMessageComponent constructor(
    context: Context?,
    attributeSet: AttributeSet?
    ) : LinearLayout(context, attributeSet) {
    private val message: TextView
    private val progressBar: RectangleProgressBar
    private val progressLabel : TextView
    private val upgradeButton: Button

    /**
     * The getter returns the last value stored here and never reads back from the bar.
     */
    var progress: Int = 0
        set(value) {
            field = value
            progressBar.progress = value
        }
    var progressColor : Int = 0
        set(value) {
            field = value
            progressBar.progressColor = value
            progressLabel.setTextColor(value)
        }

    var progressText : String =""
        set(value){
            field = value
            progressLabel.text = value
        }

    init {
        orientation = HORIZONTAL
        // Passing true attaches the inflated children to this layout, so the findView calls below
        // can find them. The fields are assigned after this for that reason.
        LayoutInflater.from(getContext()).inflate(R.layout.free_quota_message_component_layout, this, true)

        message = findView(R.id.message)
        findView<View>(R.id.progress_container)
        progressBar = findView(R.id.progress)
        progressLabel = findView(R.id.progress_text)
        upgradeButton = findView(R.id.upgrade_cta)
        gravity = Gravity.CENTER_VERTICAL
    }

    private class UpgradeClickListener(private val onUpgrade: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            onUpgrade()
        }
    }

    fun bindContent(content: QuotaContent, onUpgrade: () -> Unit){
        progress = content.progress
        progressColor = content.progressColor
        progressText = content.progressText
        // The message is resolved to text with this view's context through stringValue.
        message.text = content.message.stringValue(context)
        // Each call sets a new listener, replacing the old one, so only the latest onUpgrade runs
        // on click.
        upgradeButton.setOnClickListener(UpgradeClickListener(onUpgrade))
    }
}
