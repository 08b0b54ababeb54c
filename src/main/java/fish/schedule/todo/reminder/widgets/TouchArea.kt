package fish.schedule.todo.reminder.widgets

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** Lets taps up to extra pixels around the view reach it (through its parent's touch delegate). */
fun View.expandTouchArea(extra: Int) {
    val parent = parent as? View ?: return
    parent.post {
        val area = Rect()
        getHitRect(area)
        area.inset(-extra, -extra)
        parent.touchDelegate = TouchDelegate(area, this)
    }
}
