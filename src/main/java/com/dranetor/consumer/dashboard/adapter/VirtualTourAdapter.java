/*
 * Keeps a list of dashboard items and one callback. onBindViewHolder passes each entry to the
 * holder, whose bind loads the tour picture with the banner placeholder, sets the title and
 * installs a tap handler that hands the item to the listener.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Dashboard row of virtual-tour videos: each cell shows the tour's picture and title and reports a
 * tap to the listener, which plays the item's link. Null entries of the list show as empty cells.
 */
public final class VirtualTourAdapter extends RecyclerView.Adapter<VirtualTourAdapter.TourViewHolder> {
    /**
     * The wildcard accepts a list of any NewDashboardItem subtype; entries may be null and are
     * only read.
     */
    private List<? extends NewDashboardItem> items;

    private ResultCallback<NewDashboardItem> listener;

    @Override
    public int getItemCount() {
        List<? extends NewDashboardItem> list = items;
        // Null counts as zero cells, so no bind runs and the get in onBindViewHolder is not
        // reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(TourViewHolder holder, int position) {
        // A null entry at a valid position still reaches bind, which handles it.
        holder.bind(items.get(position));
    }

    @Override
    public TourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TourViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_dashboard_virtual_tour));
    }

    public final void setItems(List<? extends NewDashboardItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<NewDashboardItem> resultCallback) {
        listener = resultCallback;
    }

    public final class TourViewHolder extends RecyclerView.ViewHolder {
        public TourViewHolder(View view) {
            super(view);
        }

        public final void bind(NewDashboardItem item) {
            // Returns before touching the picture, the title or the click handler, so nothing is
            // set on the cell for a null entry.
            if (item == null) {
                return;
            }
            ImageLoaderKt.loadImageWithPlaceholder((ImageView) itemView.findViewById(R.id.imageview_virtual_tour),
                    StringUtilsKt.resolveImageUrl(item.getImageURL()), R.drawable.img_banner_ad_mcommerce_default);
            ((TextView) itemView.findViewById(R.id.textview_virtual_tour_title)).setText(item.getHeader());
            itemView.setOnClickListener(view -> {
                // The listener is read at tap time; with no listener set the tap is ignored.
                ResultCallback<NewDashboardItem> listener = VirtualTourAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(item);
                }
            });
        }
    }
}
