/*
 * A StyleSpan fixed to bold, for marking bold runs in styled text.
 */
package com.welralix.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan {

    public BoldSpan() {
        super(Typeface.BOLD);
    }
}
