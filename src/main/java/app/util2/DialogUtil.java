/*
 * Builds and shows app dialogs and decides when to show a rating prompt. Confirm, text, styled,
 * list and message dialogs all end in createDialogFromView, which shows the dialog at once, sets
 * its window look and width, and wires the views given as ok and cancel to the listener with codes
 * 1 and 0. Those clicks do not dismiss the dialog, so the listener has to. maybeShowRatingPrompt
 * reads counters and timestamps from AppPrefs and records there which prompt was shown and when.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.Attachment;
import app.util.PositionedCallback;

import com.welralix.MainApplication;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

import rating.prompt.dialog.RateDialog;

import java.util.List;

public class DialogUtil {

    /**
     * Shows at most one prompt per call, and none until a full day has passed since the last
     * prompt time stored in AppPrefs. The first prompt needs two finished tasks, or four created
     * tasks plus two days since first use. The second needs ten finished tasks, a week of use, and
     * no click recorded by isRateNowClick. Returns true only if a prompt was shown.
     */
    public static boolean maybeShowRatingPrompt(Activity activity) {
        boolean ret = false;

        if (System.currentTimeMillis() - AppPrefs.getRateUsDialogTime() > DateUtils.DAY_IN_MILLIS) {
            long totalCount = AppPrefs.getTaskFinishCount(); // 任务完成总数满足2个
            long createCount = AppPrefs.getTaskCreateCount(); // 任务创建数满足4个
            // Milliseconds since the stored first-use time, compared below against day and week
            // lengths.
            long useDays = System.currentTimeMillis() - AppPrefs.getFirstTime(); // 使用满两天

            // Example: 3 finished tasks shows the first prompt with R.string.im whatever the other
            // counts; 1 finished and 5 created after 3 days shows it with R.string.il. Once
            // isRateFirst is true, this branch never runs again.
            if ((totalCount >= 2 || (createCount >= 4 && useDays >= 2 * DateUtils.DAY_IN_MILLIS)) && !AppPrefs.isRateFirst()) {
                // 首次弹窗
                int dialogMessage = R.string.il;
                if (totalCount >= 2) {
                    dialogMessage = R.string.im;
                }
                showRatePrompt(activity, dialogMessage);

                // The flag stops this prompt from repeating, and the stored time makes the next
                // check wait another day.
                AppPrefs.setRateFirst(true);
                AppPrefs.setRateUsDialogTime(System.currentTimeMillis());
                ret = true;
            } else if (totalCount >= 10 && useDays >= DateUtils.WEEK_IN_MILLIS && !AppPrefs.isRateNowClick()
                    && !AppPrefs.isRateSecond()) {
                // 第二次弹窗
                int dialogMessage = R.string.hh;
                showRatePrompt(activity, dialogMessage);

                AppPrefs.setRateSecond(true);
                AppPrefs.setRateUsDialogTime(System.currentTimeMillis());
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Callback with empty defaults, so callers override only what they use. createDialogFromView
     * passes 1 for the ok view and 0 for the cancel view, createStyledDialog passes 2 for its
     * close view, and each click calls onViewClick before onButtonClick.
     */
    public static class DialogClickListener {
        public void onItemClick(int item) {

        }

        public void onButtonClick(AlertDialog dialog, int which) {

        }

        public void onViewClick(int which) {

        }
    }
    /**
     * Lets a caller keep the adapter made inside createAdapterDialogWithText. refresh clears its
     * selection only when it is a CheckableItemAdapter and does nothing otherwise.
     */
    public static class AdapterHolder {
        public RecyclerView.Adapter adapter;
        public void refresh() {
            if (adapter instanceof CheckableItemAdapter) {
                ((CheckableItemAdapter)adapter).clearSelection();
            }
        }
    }


    /**
     * A null activity yields null before any string lookup; otherwise the resource ids are turned
     * into text and passed to createTextDialog.
     */
    public static AlertDialog createConfirmDialog(Activity context, @StringRes int message, @StringRes int ok, @StringRes int cancel, DialogClickListener listener) {
        if (context == null) {
            return null;
        }
        return createTextDialog(context, context.getString(message), context.getString(ok), context.getString(cancel), listener);
    }
    public static AlertDialog createDefaultDialog(Activity activity,  @StringRes int message, DialogClickListener listener) {
        return createConfirmDialog(activity, message, R.string.e6, R.string.ec, listener);
    }

    /**
     * The settings intent is built first. If no activity can handle it, or any step throws, the
     * message is shown as a toast instead of a dialog.
     */
    public static void showPermissionSettingsDialog(final Activity activity, @StringRes int message, DialogClickListener listener) {
       try {
           // 创建跳转到应用设置页面的 Intent
           Intent intent = new Intent();
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
           Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
           intent.setData(uri);
           // 检查系统中是否有响应这个 Intent 的活动
           if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
               createConfirmDialog(activity, message, R.string.e6, R.string.ec, new DialogClickListener() {
                   @Override
                   public void onButtonClick(AlertDialog dialog, int which) {
                       // Every click closes the dialog first. Only code 0, from the view
                       // createTextDialog passes as cancel, opens the settings page and then
                       // reports code 0 to the caller's listener; code 1 only closes.
                       dismissSafely(activity, dialog);
                       if (which == 0) {
                           try {
                               BaseActivity.launchIntent(activity, intent);

                               if (listener != null) {
                                   listener.onButtonClick(dialog, 0);
                               }
                           } catch (Exception e) {

                           }
                       }
                   }
               });
           } else {
               ViewUtils.showToast(activity, message);
           }
       } catch (Exception e) {
           ViewUtils.showToast(activity, message);
       }
    }

    /**
     * Ratings of one to four stars open the page from openStorePage, and five stars opens the
     * market entry for this app's package. Showing and dismissing need no action.
     */
    public static void showRatePrompt(Activity context, int dialogStringId) {

        RateDialog.instance.show(context, dialogStringId, new RateDialog.Callback() {
            @Override
            public void onRatedOne() {
                openStorePage(context);
            }

            @Override
            public void onRatedTwo() {
                openStorePage(context);
            }

            @Override
            public void onRatedFive() {
                MarketUtil.openMarket(context, MainApplication.getInstance().getPackageName());
            }

            @Override
            public void onRatedFour() {
                openStorePage(context);
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onDismissed() {

            }

            @Override
            public void onRatedThree() {
                openStorePage(context);
            }
        });
    }

    public static void openStorePage(Context context) {
        BaseActivity.openWithSource(context, "1.01.14.01.27");
    }

    /**
     * Creates a dialog with a message, an ok text and a cancel text.
     */
    public static AlertDialog createTextDialog(Activity context, String text, String okText, String cancelText, DialogClickListener listener) {
        // The ok and cancel ids wired here are the same views whose text is set below. Views are
        // looked up through the dialog after createDialogFromView has shown it; a missing view is
        // skipped, and a null dialog is returned as is.
        AlertDialog dialog = createLayoutDialog(context, R.layout.bc, R.id.f3,R.id.f4, listener);
        if (dialog != null) {
            TextView textView = dialog.findViewById(R.id.f6);
            TextView okButton = dialog.findViewById(R.id.f3);
            TextView cancelButton = dialog.findViewById(R.id.f4);
            if (textView != null) {
                textView.setText(text);
            }
            if (okButton != null) {
                okButton.setText(okText);
            }
            if (cancelButton != null) {
                cancelButton.setText(cancelText);
            }
        }
        return dialog;
    }


    /**
     * Inflates the layout and shows it as a dialog with the given ok and cancel views.
     */
    public static AlertDialog createLayoutDialog(Activity context, int layoutId, int okId, int cancelId, DialogClickListener listener) {
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        return createDialogFromView(context, view, okId, cancelId, listener);
    }

    /**
     * tip, des, okId and cancelId are string resources used as text on fixed views in R.layout.bh.
     */
    public static AlertDialog createStyledDialog(Activity context, @StringRes int tip, @StringRes int des, @StringRes int okId, @StringRes int cancelId, float okAlpha, float cancelAlpha, boolean showClose, DialogClickListener listener) {
        AlertDialog dialog = createLayoutDialog(context, R.layout.bh, R.id.ez, R.id.f1, listener);
        if (dialog != null) {
            try {
                TextView tipView = dialog.findViewById(R.id.fr);
                TextView desView = dialog.findViewById(R.id.f7);
                TextView okButton = dialog.findViewById(R.id.ez);
                TextView cancelButton = dialog.findViewById(R.id.f1);
                View closeView = dialog.findViewById(R.id.k5);

                // The close view is wired even when hidden. A click dismisses the dialog itself
                // and then reports code 2, unlike ok and cancel, which leave dismissing to the
                // listener.
                if (closeView != null) {
                    closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onViewClick(2);
                                listener.onButtonClick(dialog, 2);
                            }
                        }
                    });
                }

                if (tipView != null) {
                    tipView.setText(tip);
                }
                // A des of 0 leaves the description view as the layout defines it.
                if (desView != null && des != 0) {
                    desView.setText(des);
                    desView.setVisibility(View.VISIBLE);
                }
                if (okButton != null) {
                    okButton.setText(okId);
                    // Alpha runs from 0, invisible, to 1, opaque; it changes only the button's
                    // look, not whether it takes clicks.
                    okButton.setAlpha(okAlpha);
                }
                if (cancelButton != null) {
                    cancelButton.setText(cancelId);
                    cancelButton.setAlpha(cancelAlpha);
                }
            } catch (Exception e) {

            }
        }
        return dialog;
    }

    /**
     * The dialog is shown before its views are wired and its window is styled. Any exception while
     * building or showing returns null, which createTextDialog and createStyledDialog check for.
     * An okId or cancelId of 0 means no view is wired for that code.
     */
    public static AlertDialog createDialogFromView(Activity context, View view, int okId, int cancelId, DialogClickListener listener) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .create();
            dialog.show();

            // The ok click reports 1 to the listener and does nothing else; with a null listener
            // the click has no effect.
            if (okId != 0 && view.findViewById(okId) != null) {
                view.findViewById(okId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onViewClick(1);
                            listener.onButtonClick(dialog, 1);
                        }
                    }
                });
            }
            if (cancelId != 0) {
                View cancelView = view.findViewById(cancelId);
                if (cancelView != null) {
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onViewClick(0);
                                listener.onButtonClick(dialog, 0);
                            }
                        }
                    });
                }
            }
            Window window = dialog.getWindow();
            if (window != null) {
                // Applies the background color, the animation style and a width from
                // ViewUtils.getAppScreenWidth. If setting the width fails, the default width is
                // kept.
                window.setBackgroundDrawableResource(R.color.n8);
                window.setWindowAnimations(R.style.g4);
                try {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.width = ViewUtils.getAppScreenWidth();
                    window.setAttributes(layoutParams);
                } catch (Exception e) {

                }
            }

            // Outside touches no longer cancel the dialog; back still can, since cancelable keeps
            // its default.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        } catch (Exception e) {
            return null;
        }

    }


    public static AlertDialog createAdapterDialog(Activity context,
                                                  List<Attachment> items,
                                                  @StringRes int title,
                                                  @StringRes int okText,
                                                  @StringRes int cancelText,
                                                  AdapterHolder adapterHolder,
                                                  DialogClickListener listener) {
        // A null activity returns null; otherwise the string ids are resolved and handed to
        // createAdapterDialogWithText.
        if (context == null) {
            return null;
        }
        return createAdapterDialogWithText(context, items, context.getString(title), context.getString(okText), context.getString(cancelText), adapterHolder, listener);
    }


    /**
     * Builds a single-choice list dialog. Each check of a row calls onItemClick with that row's
     * position, while ok and cancel go through createDialogFromView as codes 1 and 0. The adapter
     * holds its own list but sets selection flags on the same Attachment objects, so the caller
     * can read the choice from them.
     */
    public static AlertDialog createAdapterDialogWithText(Activity context,
                                                          List<Attachment> items,
                                                          String title,
                                                          String okText,
                                                          String cancelText,
                                                          AdapterHolder adapterHolder,
                                                          DialogClickListener listener) {
        View mView = LayoutInflater.from(context).inflate(R.layout.bo, null);

        TextView titleView = mView.findViewById(R.id.fr);
        TextView cancelView = mView.findViewById(R.id.f1);
        TextView okView = mView.findViewById(R.id.ez);
        RecyclerView recyclerView = mView.findViewById(R.id.fi);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        CheckableItemAdapter adapter = new CheckableItemAdapter(items);
        if (adapterHolder != null) {
            // Handing the adapter out lets the caller clear the selection later through
            // AdapterHolder.refresh.
            adapterHolder.adapter = adapter;
        }
        adapter.setSelectionCallback(new PositionedCallback<Attachment>() {
            @Override
            public void onResult(Attachment data, int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
        if (okView != null) {
            okView.setText(okText);
        }
        return createDialogFromView(context, mView, R.id.ez, R.id.f1, listener);
    }

    /**
     * Same dialog as createAdapterDialogWithText, but the adapter is not handed to the caller.
     */
    public static AlertDialog createListDialog(Activity context, List<Attachment> items,
                                               String title,
                                               String okText,
                                               String cancelText,
                                               DialogClickListener listener) {
        View mView = LayoutInflater.from(context).inflate(R.layout.bo, null);

        TextView titleView = mView.findViewById(R.id.fr);
        TextView cancelView = mView.findViewById(R.id.f1);
        TextView okView = mView.findViewById(R.id.ez);
        RecyclerView recyclerView = mView.findViewById(R.id.fi);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        CheckableItemAdapter adapter = new CheckableItemAdapter(items);
        adapter.setSelectionCallback(new PositionedCallback<Attachment>() {
            @Override
            public void onResult(Attachment data, int position) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
        if (okView != null) {
            okView.setText(okText);
        }
        return createDialogFromView(context, mView, R.id.ez, R.id.f1, listener);
    }





    /**
     * Dismisses only when the activity exists, is neither finishing nor destroyed, and the dialog
     * is showing. Any exception from these checks or from dismiss is ignored.
     */
    public static void dismissSafely(Activity activity, Dialog dialog) {
        try {
            boolean isValid = activity != null && !activity.isFinishing()
                    && !activity.isDestroyed();

            if (isValid && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public static AlertDialog showMessageDialog(Activity context, String msg) {
        AlertDialog dialog = null;
        try {
            View mView = LayoutInflater.from(context).inflate(R.layout.bk, null);
            // Passing 0 for both ids wires no view to a listener, so this dialog reports no button
            // codes.
            dialog = createDialogFromView(context, mView, 0, 0, null);

            TextView message = mView.findViewById(R.id.nv);
            // TextUtils.isEmpty treats null and an empty string alike, and both hide the message
            // view.
            if (!TextUtils.isEmpty(msg)) {
                message.setText(msg);
            } else {
                message.setVisibility(View.GONE);
            }
            if (dialog == null) {
                return dialog;
            }
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            return null;
        }
        try {
            Window win = context.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewUtils.getAppScreenWidth();
            win.setAttributes(params);
        } catch (Exception e) {
        }
        return dialog;
    }
}
