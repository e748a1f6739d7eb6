/*
 * Abstract base for lists of service points. Each row shows a name, area and address, a network
 * image, a distance and an optional discount badge, and a tap reports the row's item to one
 * callback. Subclasses pick the two placeholder images through getPlaceholderResId and
 * getFallbackResId, and may add their own binding in bindExtras, which onBindViewHolder calls
 * last. The fullWidth flag is fixed at construction and changes how each new holder lays out its
 * root view and image. Items come in through setItems and are read at bind time and, through
 * getItems, when a row is tapped.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.constants.ImageUrls;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

@SuppressLint("SetTextI18n")
public abstract class PopularServicesAdapter extends RecyclerView.Adapter<PopularServicesAdapter.PopularServiceViewHolder> {
    /**
     * Read only in the holder constructor, so it shapes each holder once when the holder is
     * created.
     */
    private final boolean fullWidth;

    private final ImageLoader imageLoader;

    private List<? extends WellBeingServiceResponse> items;

    private ResultCallback<WellBeingServiceResponse> listener;

    public PopularServicesAdapter(boolean fullWidth) {
        this.fullWidth = fullWidth;
        imageLoader = HSApplication.getInstance().getImageLoader();
    }

    protected final List<WellBeingServiceResponse> getItems() {
        // Unchecked cast of the wildcard list for subclasses and the click handler; it returns
        // null before setItems is called.
        return (List<WellBeingServiceResponse>) items;
    }

    @Override
    public int getItemCount() {
        List<? extends WellBeingServiceResponse> currentItems = items;
        return currentItems == null ? 0 : currentItems.size();
    }

    public final boolean isFullWidth() {
        return fullWidth;
    }

    protected final ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Used for rows at even positions, both as the loading image and as the error image.
     */
    public abstract int getPlaceholderResId();

    /**
     * Used for rows at odd positions, in the same two roles.
     */
    public abstract int getFallbackResId();

    /**
     * Empty hook run at the end of each bind that found an item, after every standard field is
     * set, so a subclass can override any of them.
     */
    protected void bindExtras(PopularServiceViewHolder popularServiceViewHolder) {
    }

    @Override
    public void onBindViewHolder(PopularServiceViewHolder popularServiceViewHolder, int position) {
        PocInfo pocInfo;
        List<? extends WellBeingServiceResponse> list = items;
        // Each item is cast to PocInfo, so every element passed to setItems must be one or the
        // cast throws. A null list, or a position past the end, leaves the holder's views as they
        // were.
        if (list != null && (pocInfo = (PocInfo) CollectionsKt.getOrNull(list, position)) != null) {
            popularServiceViewHolder.getNameView().setText(pocInfo.pocName);
            popularServiceViewHolder.getAddressView().setText(AddressUtils.getAreaAndAddress1(pocInfo.address));
            NetworkImageView imageView = popularServiceViewHolder.getImageView();
            // Even and odd rows use different placeholder images.
            int placeholderResId;
            // Position 0 uses getPlaceholderResId for both the default and the error image,
            // position 1 uses getFallbackResId, and position 2 goes back to the placeholder.
            if (NumberUtils.isEven(position)) {
                imageView.setErrorImageResId(getPlaceholderResId());
                placeholderResId = getPlaceholderResId();
            } else {
                imageView.setErrorImageResId(getFallbackResId());
                placeholderResId = getFallbackResId();
            }
            imageView.setDefaultImageResId(placeholderResId);
            List<String> imageUrls = pocInfo.pocImageUrls;
            // Only the first URL is loaded. firstOrNull gives null for an empty list, and a
            // missing list is also passed on as null.
            imageView.setImageUrl(ImageUrls.withDensitySuffix(imageUrls == null ? null : (String) CollectionsKt.firstOrNull((List) imageUrls)), getImageLoader());
            popularServiceViewHolder.getDistanceView().setText(
                    NumberUtils.formatOneDecimal(pocInfo.distance) + " Kms");
            popularServiceViewHolder.getDiscountView().setText(pocInfo.discountText);
            TextView discountView = popularServiceViewHolder.getDiscountView();
            // The discount badge is hidden when its text is null or empty.
            int visibility = View.GONE;
            if (!TextUtils.isEmpty(pocInfo.discountText)) {
                visibility = View.VISIBLE;
            }
            UIExtensionsKt.setVisibility(discountView, visibility);
            bindExtras(popularServiceViewHolder);
        }
    }

    @Override
    public PopularServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PopularServiceViewHolder(
                UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_dashboard_poular_services));
    }

    public final void setItems(List<? extends WellBeingServiceResponse> list) {
        // The adapter is not notified here, so the caller must trigger a redraw after changing the
        // list.
        items = list;
    }

    public final void setListener(
            ResultCallback<WellBeingServiceResponse> resultCallback) {
        listener = resultCallback;
    }

    public final class PopularServiceViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView imageView;

        private TextView addressView;

        private TextView discountView;

        private TextView distanceView;

        private TextView nameView;

        public PopularServiceViewHolder(final View itemView) {
            super(itemView);
            RelativeLayout relativeLayout = itemView.findViewById(com.dranetor.consumer.R.id.rllayout_poc_info);
            TextView pocNameText = itemView.findViewById(com.dranetor.consumer.R.id.textView_poc_name);
            nameView = pocNameText;
            TextView addressText = itemView.findViewById(com.dranetor.consumer.R.id.textView_address);
            addressView = addressText;
            NetworkImageView networkImageView = itemView.findViewById(com.dranetor.consumer.R.id.networkImageView_popular_services);
            imageView = networkImageView;
            TextView distanceText = itemView.findViewById(com.dranetor.consumer.R.id.textView_distance);
            distanceView = distanceText;
            TextView discountText = itemView.findViewById(com.dranetor.consumer.R.id.textView_discount);
            discountView = discountText;
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the parent's width and
            // wraps its height. The params are set again so the change takes effect, and FIT_XY
            // stretches the image to the resized view. This runs once per holder, so recycled rows
            // keep the layout.
            if (isFullWidth()) {
                itemView.getLayoutParams().width = -1;
                itemView.getLayoutParams().height = -2;
                itemView.setLayoutParams(itemView.getLayoutParams());
                networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            itemView.setOnClickListener(clickedView -> {
                // The adapter position is -1 (NO_POSITION) while a row is being removed or before
                // layout catches up, and such taps are ignored. The item and listener are looked
                // up at tap time, and getOrNull turns a stale position past the end of the list
                // into null, so nothing is reported.
                if (getAdapterPosition() > -1) {
                    List<WellBeingServiceResponse> list = getItems();
                    if (list != null) {
                        WellBeingServiceResponse wellBeingServiceResponse = CollectionsKt.getOrNull(list, getAdapterPosition());
                        if (wellBeingServiceResponse != null) {
                            ResultCallback<WellBeingServiceResponse> currentListener = listener;
                            if (currentListener != null) {
                                currentListener.onResult(wellBeingServiceResponse);
                            }
                        }
                    }
                }
            });
        }

        public final TextView getAddressView() {
            return addressView;
        }

        public final TextView getDiscountView() {
            return discountView;
        }

        public final TextView getDistanceView() {
            return distanceView;
        }

        public final NetworkImageView getImageView() {
            return imageView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
