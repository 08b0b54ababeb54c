/*
 * Wraps any adapter given to the spinner so the closed spinner's views always come from the
 * selected item, while the drop-down list still shows each entry. Every other call goes straight
 * to the original adapter, including observer registration, so data changes still reach the
 * spinner.
 */
package com.welralix.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * 具有根据内容自动调整宽度特性的 {@link Spinner}
 * <p>
 */
public class DynamicWidthSpinner extends AppCompatSpinner {

    public DynamicWidthSpinner(Context context) {
        super(context);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A null adapter is passed through unwrapped. getAdapter then returns the wrapper, not the
        // object passed in.
        super.setAdapter(adapter != null ? new WrappedSpinnerAdapter(adapter) : null);
    }

    public final class WrappedSpinnerAdapter implements SpinnerAdapter {
        public final SpinnerAdapter delegate;

        public WrappedSpinnerAdapter(SpinnerAdapter adapter) {
            this.delegate = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position argument is ignored: every position yields the selected item's view, so
            // any width measured from these views follows the selected item instead of the widest
            // entry.
            return delegate.getView(DynamicWidthSpinner.this.getSelectedItemPosition(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows keep their real position so the open list shows every entry.
            return delegate.getDropDownView(position, convertView, parent);
        }
    }
}
