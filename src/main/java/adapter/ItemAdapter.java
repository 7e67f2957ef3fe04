/*
 * Shows a list of items in a RecyclerView, with each row built by a LayoutViewFactory and filled
 * by calling bind on the row view itself. setItems copies the given list into the adapter's own
 * list, and then the whole list is redrawn. getItemCount, getItem and binding all read that copy.
 * The click handler is attached once for each created holder. It reads the holder's position at
 * click time, so the reported position stays correct after rows are reused or moved.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows come from a view factory and show themselves through BindableView.
 * A row click reports the row's adapter position and its view.
 */
public class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutViewFactory<T> viewFactory;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener clickListener;

    public ItemAdapter(LayoutViewFactory<T> viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * Replaces the shown items, keeping their order. A null list empties the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is used. The row view's root must
        // implement BindableView, or the cast in onBindViewHolder throws.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(viewFactory.create(parent)) { };
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION comes back while a row is being removed or before the next layout, so
            // such clicks are dropped.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position, v);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BindableView<T>) holder.itemView).bind(items.get(position), position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
