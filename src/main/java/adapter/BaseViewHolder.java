package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base {@link RecyclerView.ViewHolder} used across all adapters.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Adds no state. Adapters subclass it to hold references to their row's child views.
     */
    public BaseViewHolder(final View itemView) {
        super(itemView);
    }
}
