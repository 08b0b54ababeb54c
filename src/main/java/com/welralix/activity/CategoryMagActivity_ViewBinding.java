package com.welralix.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import d.b.c_2;

import fish.schedule.todo.reminder.R;

public class CategoryMagActivity_ViewBinding implements Unbinder {
    public CategoryMagActivity_ViewBinding(CategoryMagActivity magActivity, View root) {
        // Fills mCategoryMagLayout from view d7. ButterKnife.bind must run before initRecyclerView
        // reads it.
        magActivity.mCategoryMagLayout = c_2.c(root, R.id.d7, "field 'mCategoryMagLayout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
