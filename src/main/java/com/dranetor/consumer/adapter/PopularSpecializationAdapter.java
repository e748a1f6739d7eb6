/*
 * Shows popular service categories as tiles, each with an alternating gradient background, a
 * network-loaded image with a fallback icon, and the service name. setItems swaps the list and
 * redraws all tiles. Tapping a tile passes its category to the callback set with setClickListener.
 */
package com.dranetor.consumer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PopularSpecializationAdapter extends RecyclerView.Adapter<PopularSpecializationAdapter.ViewHolder> {

    private List<? extends CategoryItemResponse> items;
    private ResultCallback<CategoryItemResponse> clickListener;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // setItems accepts null, so the list is checked before it is indexed.
        if (items != null) {
            final CategoryItemResponse item = items.get(position);
            holder.bind(item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_popular_specializations));
    }

    public final void setItems(List<? extends CategoryItemResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setClickListener(ResultCallback<CategoryItemResponse> callback) {
        clickListener = callback;
    }

    /**
     * The holder keeps no view references; bind looks each view up by id on every call.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public final void bind(@NonNull CategoryItemResponse item) {
            final Context context = itemView.getContext();
            final LinearLayout layout = itemView.findViewById(R.id.llayout_popular_specialization);
            // Positions 0, 2 and so on are even and get the odd-named drawable, while 1, 3 and so
            // on get the even-named one, so neighbouring tiles alternate. The position is the
            // holder's adapter position at bind time.
            final int backgroundResId = NumberUtils.isEven(getAdapterPosition())
                    ? R.drawable.background_dashboard_gradient_odd
                    : R.drawable.background_dashboard_gradient_even;
            layout.setBackground(ContextCompat.getDrawable(context, backgroundResId));

            NetworkImageView imageView = itemView.findViewById(R.id.imageView_popular_specialization);
            // The same icon serves as the placeholder while loading or with no URL, and as the
            // replacement after a failed load.
            imageView.setDefaultImageResId(R.drawable.ic_dashboard_service_default_40);
            imageView.setErrorImageResId(R.drawable.ic_dashboard_service_default_40);
            // The category URL gets a screen-density suffix from ImageUrls before loading through
            // the shared application image loader.
            imageView.setImageUrl(ImageUrls.withDensitySuffix(item.getImageUrl()), HSApplication.getInstance().getImageLoader());
            TextView textView = itemView.findViewById(R.id.textView_popular_specialization);
            textView.setText(item.getServiceName());

            // Each bind sets a new listener that captures this item, so a recycled tile reports
            // the category it currently shows. The callback field is read at click time, so a
            // callback set later still fires.
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onResult(item);
                }
            });
        }
    }
}
