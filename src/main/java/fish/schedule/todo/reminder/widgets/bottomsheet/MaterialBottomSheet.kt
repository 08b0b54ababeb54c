/*
 * Creates a BottomSheetDialog whose content is the given layout, without showing it, so the caller
 * calls show().
 */
package fish.schedule.todo.reminder.widgets.bottomsheet

import android.content.Context
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A bottom sheet showing one layout. */
object MaterialBottomSheet {
    fun create(context: Context, @LayoutRes layout: Int): BottomSheetDialog =
        BottomSheetDialog(context).apply { setContentView(layout) }
}
