package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName : BaseListAdapter
 * Description : Base list adapter built on {@link RecyclerView.Adapter}; full binds go through
 * {@link #onBindViewHolder(BaseViewHolder, int)}.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Subclasses here keep their own lists and override getItemCount, so this list stays empty for
     * them.
     */
    public List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return getCount();
    }

    /** The row count; items.size() unless a subclass says otherwise. */
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /** Makes the holder of a row; subclasses that override onCreateViewHolder leave it. */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no row holder for view type " + viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /** Binds a row; subclasses that override onBindViewHolder leave it. */
    public void bindItem(BaseViewHolder holder, int position) {
    }

    /** Rebinds every row after the items changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents. A null argument leaves the list empty. No change notification is sent
     * here.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Partial (payload) updates are ignored; only full binds are handled.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }
}
