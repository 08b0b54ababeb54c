package com.welralix.module.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import app.calendar.SyncHelper;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.storage.PermissionConfig;
import app.util2.DialogUtil;

import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

import java.util.Locale;

/**
 * Base of the to-do screens: the toolbar and status bar colour, the soft keyboard, category
 * creation, and the static helpers that open screens and links.
 */
public class BaseActivity extends AppCompatActivity {
    /** Dark status bar text, for the light title bars. */
    public boolean darkStatusBar = true;
    public CategoryListener categoryListener;
    /** The storage request waiting for its answer (the manager holds it only weakly). */
    public PermissionCallback permissionCallback;

    /** Told of a category made on the category creation dialog. */
    public interface CategoryListener {
        void onCategorySelected(TaskCategory category);

        /** Whether onCategoriesChanged should follow. */
        boolean isRefreshable();

        void onCategoriesChanged();
    }

    public static void launchActivity(Activity activity, Class<? extends Activity> type) {
        activity.startActivity(new Intent(activity, type));
    }

    public static void launch(Context context, Class<? extends Activity> type) {
        Intent intent = new Intent(context, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Opens a link: the app's own todopage:// links and web pages alike. */
    public static void openUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(url.startsWith("todopage://") ? activity.getPackageName() : null);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Opens the app's store page, telling the store where the visit came from. */
    public static void openWithSource(Context context, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + context.getPackageName() + "&referrer=" + source));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** The status bar colour resource of the to-do screens. */
    public int getStatusBarColor() {
        return R.color.todo_status_bar;
    }

    /** The toolbar set by initToolbar, which the status bar keeps clear of. */
    public View getTitleBar() {
        return findViewById(R.id.ub);
    }

    /** Screens that show a back arrow in their toolbar say so. */
    public boolean hasBackAction() {
        return false;
    }

    public void initToolbar(Activity activity, String title) {
        Toolbar toolbar = findViewById(R.id.ub);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackAction());
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView titleView = toolbar.findViewById(R.id.todo_toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void closeDialog(Dialog dialog) {
        DialogUtil.dismissSafely(this, dialog);
    }

    public void setCategoryListener(CategoryListener listener) {
        categoryListener = listener;
    }

    /** Screens that list categories reload them after one was made. */
    public void refreshCategories() {
    }

    /**
     * Asks for the name of a new category and adds it. The listener then gets it, and the screen
     * reloads its categories.
     */
    public void showCategoryCreatePage(final Activity activity) {
        DialogUtil.createLayoutDialog(activity, R.layout.bm, R.id.fb, R.id.fc, new DialogUtil.DialogClickListener() {
            @Override
            public void onButtonClick(AlertDialog dialog, int which) {
                if (which == 0 && dialog != null) {
                    EditText input = dialog.findViewById(R.id.fd);
                    String name = input == null ? "" : input.getText().toString().trim();
                    if (name.length() > 0) {
                        TaskCategory category = new TaskCategory(name);
                        SyncHelper.getInstance().addCategory(category, true);
                        if (categoryListener != null && category.getId() != 0) {
                            categoryListener.onCategorySelected(category);
                            if (categoryListener.isRefreshable()) {
                                categoryListener.onCategoriesChanged();
                            }
                        }
                        refreshCategories();
                    }
                }
                DialogUtil.dismissSafely(activity, dialog);
            }
        });
    }

    /** The VIP page is the app's purchase screen, opened by its link; source names the feature that asked. */
    public void openVipPage(Activity activity, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("reflog://purchases"));
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Runs the action on the main thread once the storage permissions are granted. From Android 10
     * on, files go to shared storage through MediaStore, which asks for none.
     */
    public static void runWithStoragePermission(Activity activity, final Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            action.run();
            return;
        }
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String permission) {
                action.run();
            }

            @Override
            public void onPermissionDenied(String permission) {
            }
        };
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).permissionCallback = callback;
        }
        PermissionManager.getInstance().requestPermissions(activity, PermissionConfig.permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
