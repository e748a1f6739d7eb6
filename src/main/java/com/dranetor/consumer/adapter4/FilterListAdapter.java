/*
 * Base adapter for rows that each show a title and a remove icon, with subclasses giving the title
 * for each position through getTitle. Tapping the remove icon hands the row's item to the
 * listener. The adapter does not drop the item from its own list; the caller has to pass a new
 * list through setItems.
 */
package com.dranetor.consumer.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class FilterListAdapter<T> extends RecyclerView.Adapter<FilterListAdapter<T>.RemovableItemViewHolder> {

    /**
     * The list starts empty, but setItems may store null, which getItemCount and onBindViewHolder
     * both handle.
     */
    private List<? extends T> items = new ArrayList<>();
    private ResultCallback<T> listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<? extends T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected final List<T> getItems() {
        // Returns the stored list itself, cast to List<T>, without making a copy.
        return (List<T>) items;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterListAdapter<T>.RemovableItemViewHolder viewHolder, int position) {
        if (items != null) {
            // getOrNull returns null for an out-of-range position, so such rows, like rows whose
            // element is null, are skipped and keep whatever the views last showed.
            T item = CollectionsKt.getOrNull(items, position);
            if (item != null) {
                viewHolder.bind(item, position);
            }
        }
    }

    @NonNull
    @Override
    public FilterListAdapter<T>.RemovableItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemovableItemViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_selected_things));
    }

    /**
     * The title is chosen by position rather than from the item, so subclasses read it from
     * getItems.
     */
    protected abstract String getTitle(int position);

    public final void setListener(ResultCallback<T> listener) {
        this.listener = listener;
    }

    public final class RemovableItemViewHolder extends RecyclerView.ViewHolder {


        public RemovableItemViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        /**
         * The item is captured in the click handler, so a tap reports the item from this bind even
         * if the list changes afterward.
         */
        public final void bind(T item, int pos) {
            ((TextView) itemView.findViewById(R.id.textview_name)).setText(getTitle(pos));
            ((ImageView) itemView.findViewById(R.id.imageview_remove_item)).setOnClickListener(view -> {
                if (listener != null) {
                    listener.onResult(item);
                }
            });
        }
    }

}
