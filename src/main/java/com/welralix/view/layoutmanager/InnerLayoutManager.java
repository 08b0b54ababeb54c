package com.welralix.view.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The colour picker's plain row: a linear layout whose smooth scroll stops as soon as the item is
 * inside the list.
 */
public class InnerLayoutManager extends LinearLayoutManager {
    public InnerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
