/*
 * A StyleSpan fixed to italic, for marking italic runs in styled text.
 */
package com.welralix.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan {

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }
}
