/*
 * Shows package banners in a RecyclerView. setBanners swaps in the list and redraws, and each row
 * loads its banner image from a density-suffixed URL with a default placeholder. A tap reports the
 * banner at the row's current position to the callback set by setClickListener.
 */
package com.dranetor.consumer.packages.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.widget.ViewUtils;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PackageBannerAdapter extends RecyclerView.Adapter<PackageBannerAdapter.BannerViewHolder> {

    /**
     * Optional; taps are ignored while it is null.
     */
    private ResultCallback<PackageResponse> clickListener;
    private List<PackageResponse> banners;

    public PackageBannerAdapter() {
        // The returned loader is not kept
        HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return null == banners ? 0 : banners.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // No null check is needed here, because a null list reports zero rows and so no bind
        // happens.
        holder.bind(banners.get(position));
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = UIExtensionsKt.inflateLayout(parent, R.layout.item_advertisment_image);
        return new BannerViewHolder(itemView);
    }

    public final void setBanners(List<PackageResponse> banners) {
        this.banners = banners;
        // The list is stored as given, not copied, and every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Sets the callback that is notified with the banner item that was clicked.
     */
    public final void setClickListener(@NonNull ResultCallback<PackageResponse> listener) {
        this.clickListener = listener;
    }

    public final class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View view) {
            super(view);
        }

        public final void bind(PackageResponse banner) {
            NetworkImageView networkImageView = itemView.findViewById(R.id.network_imageview_advertisement);
            ImageLoaderKt.loadImageWithPlaceholder(networkImageView, ImageUrls.withDensitySuffix(banner.getBannerImageUrl()), R.drawable.img_banner_ad_mcommerce_default);
            // 200 dp is converted to pixels for the screen density, so the banner keeps the same
            // physical minimum height on every device.
            networkImageView.setMinimumHeight(ViewUtils.dpToPx(networkImageView.getContext(), 200));

            // Each bind replaces the previous click handler on the recycled view.
            itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than bind time, so it matches the list
                // after changes. NO_POSITION, seen while a row is being removed or before layout,
                // skips the callback.
                int position = getAdapterPosition();
                if (null != clickListener && position != RecyclerView.NO_POSITION) {
                    clickListener.onResult(banners.get(position));
                }
            });
        }
    }
}
