/*
 * Holds the banner list and one callback. onBindViewHolder passes each item to the holder, whose
 * bind loads the image with the banner placeholder and routes taps on both the row and its image
 * to the same listener. The list and the listener may be set in either order, since taps read the
 * listener when they happen.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.model.NewDashboardItem;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Horizontal list of dashboard banners and advertisements: each row shows the item's image and
 * reports a tap on it to the listener.
 */
public final class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {
    private List<NewDashboardItem> items;

    private ResultCallback<NewDashboardItem> listener;

    @Override
    public int getItemCount() {
        List<NewDashboardItem> list = items;
        // Null counts as zero rows, so no bind runs and onBindViewHolder needs no null check.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_advertisment_image));
    }

    /**
     * Replaces the list and redraws every row.
     */
    public final void setItems(List<NewDashboardItem> list) {
        // The list is stored by reference; the caller's list is what gets indexed on every bind.
        items = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<NewDashboardItem> resultCallback) {
        listener = resultCallback;
    }

    public final class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View view) {
            super(view);
        }

        public final void bind(NewDashboardItem item) {
            ImageView imageView = itemView.findViewById(R.id.network_imageview_advertisement);
            ImageLoaderKt.loadImageWithPlaceholder(imageView, StringUtilsKt.resolveImageUrl(item.getImageURL()),
                    R.drawable.img_banner_ad_mcommerce_default);
            itemView.setOnClickListener(view -> {
                ResultCallback<NewDashboardItem> listener = BannerAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(item);
                }
            });
            // Taps that land on the image are passed to the row through performClick, so they run
            // the row's listener just as a tap on the rest of the row does.
            imageView.setOnClickListener(view -> itemView.performClick());
        }
    }
}
