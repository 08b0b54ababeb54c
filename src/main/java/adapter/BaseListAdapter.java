package adapter;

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
        return items.size();
    }

    @Override
    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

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
