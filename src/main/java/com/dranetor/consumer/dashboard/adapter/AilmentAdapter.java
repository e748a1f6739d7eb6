/*
 * Keeps a list of dashboard items and one callback. setItems swaps the list and redraws every
 * cell, onBindViewHolder passes the item at a position to the holder's bind, and bind fills the
 * icon and name and installs the tap handler. The holder is an inner class so its handler can read
 * the adapter's listener.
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
 * Dashboard row of ailments: each cell shows the ailment's icon and name and reports a tap to the
 * listener, which opens the tests for that ailment.
 */
public final class AilmentAdapter extends RecyclerView.Adapter<AilmentAdapter.AilmentViewHolder> {
    private List<NewDashboardItem> items;

    private ResultCallback<NewDashboardItem> listener;

    @Override
    public int getItemCount() {
        List<NewDashboardItem> list = items;
        // A null list counts as zero cells, so RecyclerView never binds while items is null, and
        // onBindViewHolder can index it without a check.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(AilmentViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public AilmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AilmentViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_dashboard_ailment));
    }

    public final void setItems(List<NewDashboardItem> list) {
        // The list is kept by reference, not copied, so later changes to it show only after
        // another setItems or notify call.
        items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<NewDashboardItem> resultCallback) {
        listener = resultCallback;
    }

    public final class AilmentViewHolder extends RecyclerView.ViewHolder {
        public AilmentViewHolder(View view) {
            super(view);
        }

        public final void bind(NewDashboardItem item) {
            ImageLoaderKt.loadImageWithPlaceholder((ImageView) itemView.findViewById(R.id.imageview_ailment_icon),
                    StringUtilsKt.resolveImageUrl(item.getImageURL()), R.drawable.ic_dashboard_service_default_40);
            ((TextView) itemView.findViewById(R.id.textview_ailment_name)).setText(item.getHeader());
            itemView.setOnClickListener(view -> {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // with none set the tap is ignored.
                ResultCallback<NewDashboardItem> listener = AilmentAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(item);
                }
            });
        }
    }
}
