/*
 * Keeps the caller's list as given, plus a single click listener. Binding sets each cell's picture
 * and title, and a click handler that hands the item to that listener.
 */
package com.dranetor.consumer.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.NavigationDrawerItem;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Grid of the side drawer: each cell shows the item's picture (a drawable id) and title; a tap hands
 * the item to the listener, which routes it by its id.
 */
public final class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.DrawerItemViewHolder> {
    /**
     * Null until setItems is called, and getItemCount treats null as empty.
     */
    private List<NavigationDrawerItem> items;

    private ResultCallback<NavigationDrawerItem> listener;

    @Override
    public int getItemCount() {
        List<NavigationDrawerItem> list = items;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(DrawerItemViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so items is non-null here.
        holder.bind(items.get(position));
    }

    @Override
    public DrawerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerItemViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_navigation_drawer));
    }

    /**
     * A null list shows an empty drawer.
     */
    public final void setItems(List<NavigationDrawerItem> list) {
        // Stored by reference, not copied, so later edits to the list appear only after another
        // notify.
        items = list;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(ResultCallback<NavigationDrawerItem> resultCallback) {
        listener = resultCallback;
    }

    /**
     * Not static, so the click handler can read the adapter's current listener.
     */
    public final class DrawerItemViewHolder extends RecyclerView.ViewHolder {
        public DrawerItemViewHolder(View view) {
            super(view);
        }

        public final void bind(NavigationDrawerItem item) {
            ImageView imageView = itemView.findViewById(R.id.imageview_navigation_item);
            // imageURL holds a drawable resource id, with 0 meaning none. Clearing the image keeps
            // a recycled cell from showing the previous picture.
            if (item.imageURL != 0) {
                imageView.setImageResource(item.imageURL);
            } else {
                imageView.setImageDrawable(null);
            }
            ((TextView) itemView.findViewById(R.id.textview_navigation_item)).setText(item.title);
            itemView.setOnClickListener(view -> {
                // The listener is read when the tap happens, so one set after binding is still
                // used; with none set, the tap does nothing.
                ResultCallback<NavigationDrawerItem> listener = NavigationDrawerAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(item);
                }
            });
        }
    }
}
