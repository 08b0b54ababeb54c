package fish.schedule.todo.reminder.widgets.topsheet

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog

/** A sheet at the top of the screen (used on tablets, where bottom sheets stretch too wide). */
class TopSheet(context: Context) : AppCompatDialog(context) {
    override fun show() {
        super.show()
        window?.setGravity(Gravity.TOP)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
