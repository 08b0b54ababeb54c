/*
 * Opens the rename dialog for one category from the category popup menu. It builds the dialog with
 * a RenameDialogListener, prefills the name field with the current name as both text and hint,
 * then dismisses the popup. RenameDialogListener later reads the activity, category and popup
 * fields through this object.
 */
package com.welralix.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatDialog;

import app.util2.DialogUtil;

import com.welralix.bean.TaskCategory;

import fish.schedule.todo.reminder.R;

public class RenameClickListener implements View.OnClickListener {
    public final CategoryMagActivity activity;
    public final TaskCategory category;
    public final PopupWindow popupWindow;

    public RenameClickListener(CategoryMagActivity activity, TaskCategory category,
                        PopupWindow popupWindow) {
        this.activity = activity;
        this.category = category;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        AppCompatDialog dialog = DialogUtil.createLayoutDialog(this.activity,
                R.layout.bm, R.id.fb, R.id.fc, new RenameDialogListener(this));
        // When no dialog was created the field is not prefilled, but the popup is still dismissed.
        if (dialog != null) {
            EditText rename =
                    (EditText) dialog.findViewById(R.id.fd);
            rename.setHint(this.category.getCategoryName());
            rename.setText(this.category.getCategoryName());
        }
        this.popupWindow.dismiss();
    }
}
