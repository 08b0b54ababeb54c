/*
 * Watches the activity window's visible height on every global layout pass to detect the soft
 * keyboard. A large shrink or growth is reported to a KeyboardListener as shown or hidden,
 * together with the change in pixels.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    /**
     * Holds the last recorded visible frame height. 0 means there is no baseline yet, so the first
     * layout pass only records it.
     */
    public int keyboardHeight;

    public View decorView;

    public KeyboardListener listener;

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The observer is not stored anywhere; it stays reachable through the layout listener it
     * registers on the decor view.
     */
    public static void observeKeyboard(Activity activity, KeyboardListener listener) {

        KeyboardHeightObserver keyboardHeightObserver = new KeyboardHeightObserver(activity);

        keyboardHeightObserver.setListener(listener);
    }

    public KeyboardHeightObserver(Activity activity) {

        this.decorView = activity.getWindow().getDecorView();

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int nowScreenHeight = rect.height();
                if (keyboardHeight == 0) {
                    keyboardHeight = nowScreenHeight;
                } else {
                    if (keyboardHeight == nowScreenHeight) {
                        return;
                    }
                    // Only changes above 200 px count and move the baseline: 2200 dropping to 1400
                    // reports onKeyboardShown(800). Smaller shifts are ignored and leave the
                    // baseline unchanged. The baseline still moves when no listener is set.
                    if (keyboardHeight - nowScreenHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight - nowScreenHeight);
                        }
                        keyboardHeight = nowScreenHeight;
                    } else if (nowScreenHeight - keyboardHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(nowScreenHeight - keyboardHeight);
                        }
                        keyboardHeight = nowScreenHeight;
                    }
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardHidden(int height);
        void onKeyboardShown(int height);
    }
}
