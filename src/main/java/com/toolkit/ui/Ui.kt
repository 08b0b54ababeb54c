package com.toolkit.ui

import android.widget.EditText

/** Hands the listed editor actions to handler, which consumes them. */
fun EditText.onImeAction(actions: Array<Int>, handler: (EditText, Int) -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId in actions) {
            handler(this, actionId)
            true
        } else {
            false
        }
    }
}
