/*
 * View helpers for tablet detection and IME actions, delegating to shared utilities.
 */
package toolkit.core.android

import android.view.View
import android.widget.EditText
import com.toolkit.ui.onImeAction
import common.ui.util.ViewUtils

val View.isTablet: Boolean get() = ViewUtils.isTablet(context)

/**
 * The vararg arrives as an IntArray, so it is boxed to Array<Int> for onImeAction.
 */
fun EditText.setImeActions(vararg actions: Int, handler: (EditText, Int) -> Unit) =
    onImeAction(actions.toTypedArray(), handler)
