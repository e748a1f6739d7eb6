/*
 * Works like the other dashboard rows, but loads icons with Volley's NetworkImageView and one
 * ImageLoader taken from the application when the adapter is built. bind looks each view up by id,
 * sets the default and error icons, then the URL, the title and a row click handler, and forwards
 * taps on the icon and the title to the row. setItems and setListener may come in any order.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Footer row of a centre's dashboard: one cell per business item, with its icon and title; taps go
 * to the listener.
 */
public final class DashboardFooterAdapter extends RecyclerView.Adapter<DashboardFooterAdapter.FooterViewHolder> {
    /**
     * Shared by every row; NetworkImageView fetches each icon URL through it, and being final it
     * is never replaced after construction.
     */
    private final ImageLoader imageLoader;

    private List<NewDashboardItem> items;

    private ResultCallback<NewDashboardItem> listener;

    public DashboardFooterAdapter() {
        // HSApplication.getInstance() and its loader must be ready before the adapter is created,
        // as the loader is read only here.
        this.imageLoader = HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        List<NewDashboardItem> list = items;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(FooterViewHolder footerViewHolder, int position) {
        List<NewDashboardItem> list = items;
        // Unlike getItemCount, this does not check items for null; it relies on RecyclerView
        // binding only when the count is above zero.
        footerViewHolder.bind(list.get(position));
    }

    @Override
    public FooterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FooterViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_dashboard_footer));
    }

    /**
     * Replaces the list and redraws every row.
     */
    public final void setItems(List<NewDashboardItem> list) {
        items = list;
        // The caller's list is stored as is, so changing it later shows only after another
        // setItems or notify call.
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<NewDashboardItem> resultCallback) {
        listener = resultCallback;
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }

        /**
         * Each view is looked up again by id rather than kept in the holder. The icon and title
         * get handlers that call performClick on the row, so a tap anywhere on the cell reaches
         * the one row listener and reports the same item.
         */
        public final void bind(NewDashboardItem newDashboardItem) {
            // The default and error images are set before the URL so a failed or empty load falls
            // back to the generic service icon.
            ImageLoader imageLoader = DashboardFooterAdapter.this.imageLoader;
            ((NetworkImageView) this.itemView.findViewById(com.dranetor.consumer.R.id.imageView_feature_icon)).setDefaultImageResId(
                    R.drawable.ic_dashboard_service_default_40);
            ((NetworkImageView) this.itemView.findViewById(com.dranetor.consumer.R.id.imageView_feature_icon)).setErrorImageResId(
                    R.drawable.ic_dashboard_service_default_40);
            ((NetworkImageView) this.itemView.findViewById(com.dranetor.consumer.R.id.imageView_feature_icon)).setImageUrl(
                    StringUtilsKt.resolveImageUrl(newDashboardItem.getImageURL()), imageLoader);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textView_feature_title)).setText(
                    newDashboardItem.getHeader());
            // The listener is read when the click happens, while the item is captured at bind time
            // and is replaced on each rebind.
            this.itemView.setOnClickListener(view -> {
                ResultCallback<NewDashboardItem> listener = DashboardFooterAdapter.this.listener;
                // With no listener the tap is dropped; nothing is kept for a listener set later.
                if (listener != null) {
                    listener.onResult(newDashboardItem);
                }
            });
            ((NetworkImageView) this.itemView.findViewById(
                    com.dranetor.consumer.R.id.imageView_feature_icon)).setOnClickListener(
                    view -> itemView.performClick());
            ((TextView) this.itemView.findViewById(
                    com.dranetor.consumer.R.id.textView_feature_title)).setOnClickListener(
                    view -> itemView.performClick());
        }
    }
}
