/*
 * PopupWindow whose update() returns without effect while the content view's FrameLayout parent is
 * detached from a window; in every other case the normal update runs.
 */
package app.popup;

import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class SafePopupWindow extends PopupWindow {
    public SafePopupWindow(View contentView) {
        super(contentView);
    }

    @Override
    public void update() {
        View contentView = getContentView();
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent instanceof FrameLayout) {
                if (!((FrameLayout) parent).isAttachedToWindow()) {
                    return;
                }
            }
        }
        super.update();
    }
}
