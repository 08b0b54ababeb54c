/*
 * Handles the rename dialog's buttons. For clickId 0 it trims the entered text and, if anything
 * remains, sets it as the category name, refreshes that row in the activity's adapter and sends
 * the update to SyncHelper. The dialog is dismissed for every button.
 */
package com.welralix.activity;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.calendar.SyncHelper;
import app.util2.DialogUtil;

import fish.schedule.todo.reminder.R;

public class RenameDialogListener extends DialogUtil.DialogClickListener {
    public final RenameClickListener clickListener;

    public RenameDialogListener(RenameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onButtonClick(AlertDialog dialog, int clickId) {
        if (dialog != null && clickId == 0) {
            EditText rename =
                    (EditText) dialog.findViewById(R.id.fd);
            String inputName = rename.getText().toString().trim();
            // Text made only of spaces trims to empty and keeps the old name.
            if (inputName.length() > 0) {
                this.clickListener.category.setCategoryName(inputName);
                this.clickListener.activity.adapter.refreshCategory(this.clickListener.category);
                SyncHelper.getInstance()
                        .updateCategory(this.clickListener.category);
            }
        }
        DialogUtil.dismissSafely(this.clickListener.activity, dialog);
    }
}
