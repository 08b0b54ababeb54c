/*
 * Shows a popup built from a layout just below an anchor view. The window and its content view are
 * created on the first inflateAndBind call and reused after that, while every call rebinds click
 * listeners and enabled states. showBelow defers the actual show to the anchor's message queue and
 * checks there again that the activity and anchor are still usable.
 */
package app.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.util2.ViewUtils;

public class PopupHelper {
    public SafePopupWindow popupWindow;
    public View contentView;

    /**
     * Later calls ignore layoutRes, width and height, since the existing window is kept. Ids of 0
     * and ids missing from the layout are skipped; ids past the end of disableStates are left
     * unchanged.
     */
    public final void inflateAndBind(Activity activity, int layoutRes, int width, int height, View.OnClickListener clickListener, int[] disableViewIds, boolean[] disableStates, int... clickIds) {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(layoutRes, null, false);
            popupWindow = new SafePopupWindow(contentView);
            
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentView);
        }

        if (clickListener != null && clickIds != null) {
            for (int id : clickIds) {
                if (contentView != null && id != 0) {
                    View v = contentView.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(clickListener);
                    }
                }
            }
        }

        // Each view id takes the enabled state at the same index.
        if (disableViewIds != null) {
            for (int i = 0; i < disableViewIds.length; i++) {
                int id = disableViewIds[i];
                if (contentView != null && id != 0 && disableStates != null && i < disableStates.length) {
                    View v = contentView.findViewById(id);
                    if (v != null) {
                        v.setEnabled(disableStates[i]);
                    }
                }
            }
        }
    }

    public void showBelow(final Activity activity, int layoutRes, final View anchor, View.OnClickListener clickListener, int[] disableViewIds, boolean[] disableStates, int... clickIds) {
        if (activity.isFinishing() || activity.isDestroyed() || anchor == null)
            return;

        inflateAndBind(activity, layoutRes, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, clickListener, disableViewIds, disableStates, clickIds);
        
        // The checks are repeated because the activity may finish or the anchor detach before the
        // posted work runs. The -16 dp x offset moves the popup left of the anchor's edge.
        anchor.post(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed() && anchor.isAttachedToWindow()) {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(anchor, -ViewUtils.dpToPx(16), 0);
                }
            }
        });
    }

    /**
     * Returns true whenever the popup was showing, even if dismiss threw.
     */
    public boolean dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception ignored) {
            }
            return true;
        }
        return false;
    }
}
