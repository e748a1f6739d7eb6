/*
 * Lists NavigationDrawerItem rows, each showing an icon resource and a title. setItems stores the
 * list and redraws every row. A tap reports the item at the row's current adapter position, read
 * when the tap happens rather than when the row was bound.
 */
package com.dranetor.consumer.adapter4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.NavigationDrawerItem;
import com.dranetor.consumer.ResultCallback;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.HistoryViewHolder> {

    private List<? extends NavigationDrawerItem> items;
    private ResultCallback<NavigationDrawerItem> listener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void setItems(List<? extends NavigationDrawerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemListAdapter.HistoryViewHolder viewHolder, int position) {
        // Relies on RecyclerView binding only when the count is above zero, which requires a
        // non-null list.
        viewHolder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public ItemListAdapter.HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemListAdapter.HistoryViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_my_history));
    }

    public final void setListener(ResultCallback<NavigationDrawerItem> listener) {
        this.listener = listener;
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder(@NotNull View itemView) {
            super(itemView);
        }

        public final void bind(@NotNull NavigationDrawerItem item, int position) {
            ((ImageView) itemView.findViewById(R.id.imageview_history_icon)).setImageResource(items.get(position).imageURL);
            ((AppCompatTextView) itemView.findViewById(R.id.textview_name)).setText(item.title);
            itemView.setOnClickListener(view -> {
                // getAbsoluteAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the
                // holder has no valid position, and such taps are ignored. Because the position is
                // read at tap time, a tap reports whichever item is at that position now.
                if (getAbsoluteAdapterPosition() > -1 && listener != null) {
                    listener.onResult(items.get(getAbsoluteAdapterPosition()));
                }
            });
        }
    }
}
