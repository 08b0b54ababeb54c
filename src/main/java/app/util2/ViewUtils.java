/*
 * Small helpers for screen metrics, view updates and window or popup handling. Most view setters
 * return quietly on a null view and swallow any exception, so a call on a missing or misconfigured
 * view does nothing instead of crashing. showPopupAboveView and dismissPopup check activity and
 * popup state before touching the PopupWindow, and showPopupAboveView defers the show to the
 * anchor's message queue.
 */
package app.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welralix.MainApplication;
import com.welralix.module.base.BaseActivity;

public class ViewUtils {

    /**
     * Uses the system display density, not a particular context's, and rounds the result: at
     * density 2.75, 16 dp gives 44 px and 1 dp gives 3 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 得到手机的宽度
     */
    public static int getAppScreenWidth() {
        return getScreenWidth(MainApplication.getInstance());
    }

    /**
     * 得到手机的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 得到手机的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setTextColorFromAttr(TextView textView, int colorResId) {
        if (textView == null) return;
        try {
            // colorResId is resolved as a theme attribute through ThemeUtils, so a failed lookup
            // gives black text instead of an exception.
            textView.setTextColor(ThemeUtils.resolveThemeColor(textView.getContext(), colorResId, Color.BLACK));
        } catch (Exception ignore) {
        }
    }

    public static void setVisibilitySafe(View view, int visibility) {
        try {
            // Calls setVisibility only when the value actually changes.
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        } catch (Exception ignore) {
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        // Skips resId 0, which setBackgroundResource would take as removing the background, so
        // this helper never clears a background.
        if (view == null || resId == 0) return;
        try {
            view.setBackgroundResource(resId);
        } catch (Exception ignore) {
        }
    }

    public static void setTextSafe(TextView textView, String text) {
        if (textView == null) return;
        try {
            textView.setText(text);
        } catch (Exception ignore) {
        }
    }

    public static void setTextRes(TextView textView, int resId) {
        if (textView == null) return;
        try {
            textView.setText(resId);
        } catch (Exception e) {
        }
    }

    public static void setTextColorSafe(TextView textView, int color) {
        if (textView == null) return;
        try {
            textView.setTextColor(color);
        } catch (Exception ignore) {
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static int getExifRotation(String path) {
        int rotateDegree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // The orientation defaults to 1 when the tag is absent. Only 6, 3 and 8 (the rotate
            // 90, 180 and 270 values) map to a rotation, so flipped orientations and unreadable
            // files both give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (orientation == 6) {
                rotateDegree = 90;
            } else if (orientation == 3) {
                rotateDegree = 180;
            } else if (orientation == 8) {
                rotateDegree = 270;
            }
        } catch (Exception ignore) {
        }
        return rotateDegree;
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) return;
        try {
            view.setOnClickListener(listener);
        } catch (Exception ignore) {
        }
    }

    /**
     * setStatusBarColor needs API 21. The annotation only silences lint, so callers must not reach
     * this method on older versions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setTransparentStatusBar(final Activity activity) {
        Window win = activity.getWindow();
        // The translucent flag would override the color set below.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect, and the
        // layout flags let content extend under the now transparent bar.
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        win.getDecorView().setSystemUiVisibility(option);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ignore) {
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        try {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        } catch (Exception ignore) {
        }
    }

    public static void showPopupAboveView(final Activity activity, final View anchor, final PopupWindow pw) {
        if (anchor == null || activity == null || activity.isFinishing() ||
                activity.isDestroyed() || pw == null || pw.isShowing() ||
                !anchor.isAttachedToWindow()) {
            return;
        }
        // The show is posted to the anchor's queue, so the checks are repeated inside run, because
        // the activity may finish or the popup may open in between.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()
                        || pw.isShowing() || !anchor.isAttachedToWindow()) {
                    return;
                }
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                if (BaseActivity.isRtl()) {
                    // Places the popup 16 dp in from the start edge (the end edge in RTL), with
                    // its top at the anchor's screen top minus the popup height plus 32 dp. For
                    // example, anchor top 800 px, popup height 300 px and density 2 give y = 800 -
                    // 300 + 64 = 564.
                    pw.showAtLocation(anchor, Gravity.END | Gravity.TOP, ViewUtils.dpToPx(16), location[1] - pw.getHeight() + ViewUtils.dpToPx(32));
                } else {
                    pw.showAtLocation(anchor, Gravity.START | Gravity.TOP, ViewUtils.dpToPx(16), location[1] - pw.getHeight() + ViewUtils.dpToPx(32));
                }
            }
        });
    }

    /**
     * Returns true whenever the popup was showing, even if the activity is finishing and dismiss
     * is skipped. It returns false only for a null or hidden popup.
     */
    public static boolean dismissPopup(Activity activity, PopupWindow pw) {
        if (pw == null || !pw.isShowing()) {
            return false;
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            try {
                pw.dismiss();
            } catch (Exception ignore) {
            }
        }
        return true;
    }
}
