/*
 * Binds the category RecyclerView from CategoryMagActivity's layout into its mCategoryMagLayout
 * field; the lookup fails if the view is missing or of another type, and unbind releases nothing.
 */
package com.welralix.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import fish.schedule.todo.reminder.R;

public class CategoryMagActivity_ViewBinding implements Unbinder {
    public CategoryMagActivity_ViewBinding(CategoryMagActivity magActivity, View root) {
        magActivity.mCategoryMagLayout = Utils.findRequiredViewAsType(root, R.id.d7, "field 'mCategoryMagLayout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
