/*
 * Lists service providers as selectable rows showing logo, name, full address, distance, tests the
 * provider cannot perform, and the summed gross and net prices of its services. State lives in the
 * services list: each element's isSelected flag drives its row's radio button, and row taps
 * rewrite those flags so one provider ends up selected. Callers change data with setServices or
 * clearServices, and each change redraws all rows. Events go out through the optional
 * WellBeingServiceListener, read when an event happens, so it can be set at any time.
 */
package com.dranetor.consumer.category.adapter;

import kotlin.collections.CollectionsKt;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The lint check is suppressed because the distance text is built by appending " Kms" in code.
 */
@SuppressLint("SetTextI18n")
public class WellBeingServiceAdapter extends RecyclerView.Adapter<WellBeingServiceAdapter.WellBeingServiceViewHolder> {

    /**
     * onServiceSelected is sent both on a tap and whenever a selected row is bound; onCallClicked
     * receives the row's contactList.
     */
    public interface WellBeingServiceListener {
        void onServiceSelected(WellBeingServiceResponse item);
        void onInfoClicked(WellBeingServiceResponse item);
        void onRemoveClicked(WellBeingServiceResponse item);
        void onCallClicked(List<String> numbers);
    }

    /**
     * Application-wide image loader used for every row's logo.
     */
    private final ImageLoader imageLoader;
    /**
     * Starts as an empty list so getItemCount can read its size before setServices is called.
     */
    private List<? extends WellBeingServiceResponse> services;
    private WellBeingServiceListener listener;

    /**
     * Each new adapter clears the instance returned by CartManager2.Companion.getInstance().
     */
    public WellBeingServiceAdapter() {
        CartManager2.Companion.getInstance().clear();
        imageLoader = HSApplication.getInstance().getImageLoader();
        services = new ArrayList<>();
    }

    /**
     * Joins the non-null entries with ", "; for ["CBC", null, "TSH"] the result is "CBC, TSH".
     */
    private String joinNames(List<String> elements) {
        String names = null;
        if (elements != null) {
            final List<String> filtered = CollectionsKt.filterNotNull(elements);
            if (filtered != null) {
                names = String.join(", ", filtered);
            }
        }
        return names + "";
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Unchecked cast returning the held list itself, so click handlers and callers can set
     * isSelected on its elements.
     */
    public final List<WellBeingServiceResponse> getServices() {
        return (List<WellBeingServiceResponse>) services;
    }

    /**
     * Swaps in an immutable empty list, so nothing can be added through getServices afterwards;
     * refresh then redraws.
     */
    public final void clearServices() {
        this.services = Collections.emptyList();
        refresh(false);
    }

    @Override
    public void onBindViewHolder(WellBeingServiceViewHolder holder, int position) {
        final WellBeingServiceResponse service = services.get(position);
        // The provider's unavailable test names are filled into msg_unavailable_test_count; the
        // block is hidden in the else branch because holders are reused.
        if (service.unAvailableTestList.size() > 0) {
            holder.getUnavailableLayout().setVisibility(View.VISIBLE);
            holder.getUnavailableCountText().setText(
                "".format(holder.getUnavailableCountText().getContext().getString(R.string.msg_unavailable_test_count), new Object[]{
                    joinNames(service.unAvailableTestList == null ? null : service.unAvailableTestList.stream().map(ServiceResponse::getServiceName).collect(Collectors.toList()))
                }));
        } else {
            holder.getUnavailableLayout().setVisibility(View.GONE);
        }

        // Only the rectangular logo is shown; profile image, phone text and call icon are hidden
        // on every bind.
        holder.getProfileImage().setVisibility(View.GONE);
        holder.getLogoImage().setImageUrl(service.pocLogo, imageLoader);
        holder.getNameText().setText(service.pocName);
        holder.getAddressLabel().setText(AddressUtils.getFullAddress(service.address));
        UIExtensionsKt.setVisibility(holder.getPhoneText(), View.GONE);
        UIExtensionsKt.setVisibility(holder.getCallIcon(), View.GONE);
        holder.getDistanceText().setText(NumberUtils.formatOneDecimal(service.distance) + " Kms");
        // The radio mirrors the model flag, so after a tap and notifyDataSetChanged it shows
        // isSelected rather than its own toggled state.
        holder.getSelectRadio().setChecked(service.isSelected);

        // Both prices are sums over serviceList, 0.0 when it is null; services priced 400.0 and
        // 250.0 give 650.0.
        double netPrice = ((WellBeingServiceResponse) service).serviceList == null ? 0.0 : ((WellBeingServiceResponse) service).serviceList.stream().mapToDouble(CategoryItemResponse::getNetPrice).reduce(0.0, Double::sum);
        final double grossPrice = ((WellBeingServiceResponse) service).serviceList == null ? 0.0 : ((WellBeingServiceResponse) service).serviceList.stream().mapToDouble(CategoryItemResponse::getGrossPrice).reduce(0.0, Double::sum);

        // A selected row reports itself to the listener each time it is bound, so the host learns
        // of a preselected element after setServices as well as of taps; the lookup uses
        // holder.getAdapterPosition(), not the position argument.
        if (getServices().get(holder.getAdapterPosition()).isSelected) {
            final WellBeingServiceListener listener = this.listener;
            if (listener != null) {
                listener.onServiceSelected((WellBeingServiceResponse)getServices().get(holder.getAdapterPosition()));
            }
        }

        // The gross total is always shown; the net total appears only when above zero, filled into
        // lbl_string_rs after NumberUtils.doubleToCeilInt.
        holder.getGrossPriceText().setText(NumberUtils.formatRupees(Double.valueOf(grossPrice), false));
        if (netPrice > 0.0) {
            holder.getTotalPriceText().setVisibility(View.VISIBLE);
            holder.getTotalPriceText().setText(
                "".format(holder.getTotalPriceText().getContext().getString(R.string.lbl_string_rs),
                    new Object[]{NumberUtils.doubleToCeilInt(netPrice)}));
        } else {
            holder.getTotalPriceText().setVisibility(View.GONE);
        }

    }

    /**
     * Default and error image for the logo and profile views; subclasses override it, and each
     * holder reads it once in its constructor.
     */
    protected int getDefaultImageResId() {
        return R.drawable.ic_wellness_services_32;
    }

    @Override
    public WellBeingServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses item_hs_services_service regardless of viewType.
        return new WellBeingServiceViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_hs_services_service));
    }

    /**
     * The list is stored as given, so changes to its elements show on the next redraw.
     */
    public final void setServices(List<? extends WellBeingServiceResponse> list) {
        services = list;
        refresh(false);
        notifyDataSetChanged();
    }

    public final void refresh(boolean selectDefault) {
        notifyDataSetChanged();
    }

    public final void setListener(WellBeingServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Holds one row's views, found once when the holder is created, and wires its tap handlers.
     */
    public final class WellBeingServiceViewHolder extends RecyclerView.ViewHolder {

        private NetworkImageView logoImage;
        private LinearLayoutCompat unavailableLayout;
        private CircularNetworkImageView profileImage;
        private RadioButton selectRadio;
        private TextView nameText;
        private TextView descText;
        private TextView addressLabel;
        private TextView distanceText;
        private TextView packageCountText;
        private TextView grossPriceText;
        private TextView totalPriceText;
        private TextView phoneText;
        private TextView unavailableCountText;
        private ImageView callIcon;

        public WellBeingServiceViewHolder(View itemView) {
            super(itemView);

            logoImage = itemView.findViewById(R.id.n_image_view_profile_pic);
            unavailableLayout = itemView.findViewById(R.id.llayout_test_availability);
            profileImage = itemView.findViewById(R.id.cn_image_view_profile_pic);
            selectRadio = itemView.findViewById(R.id.radioButton_select);
            nameText = itemView.findViewById(R.id.textview_name);
            descText = itemView.findViewById(R.id.textview_desc);
            addressLabel = itemView.findViewById(R.id.textview_address_label);
            distanceText = itemView.findViewById(R.id.textview_distance);
            packageCountText = itemView.findViewById(R.id.textview_package_count);
            totalPriceText = itemView.findViewById(R.id.textview_total_price);
            grossPriceText = itemView.findViewById(R.id.textview_gross_price);
            phoneText = itemView.findViewById(R.id.textview_phone);
            callIcon = itemView.findViewById(R.id.imageView_call);
            unavailableCountText = itemView.findViewById(R.id.textview_available_count);

            // Hidden once per holder; onBindViewHolder never shows it.
            UIExtensionsKt.setVisibility(descText, View.GONE);
            profileImage.setDefaultImageResId(getDefaultImageResId());
            profileImage.setErrorImageResId(getDefaultImageResId());
            logoImage.setDefaultImageResId(getDefaultImageResId());
            logoImage.setErrorImageResId(getDefaultImageResId());

            // Row taps drive selection; the radio forwards its tap here, so both share one path.
            itemView.setOnClickListener(view -> {
                onItemClick(this, WellBeingServiceAdapter.this, view);
            });
            selectRadio.setOnClickListener(view -> {
                onRadioClick(itemView, view);
            });
            // Call icon taps send the row's contact numbers to the listener.
            callIcon.setOnClickListener(view -> {
                onCallClick(WellBeingServiceViewHolder.this, WellBeingServiceAdapter.this, view);
            });
        }

        // Only one service stays selected: clear all, then toggle the clicked one
        private final void onItemClick(WellBeingServiceViewHolder holder, WellBeingServiceAdapter adapter, View it) {
            // A position of -1 (NO_POSITION) means the row is being removed or awaits layout; the
            // tap is then ignored.
            if (holder.getAdapterPosition() > -1) {
                Iterator<WellBeingServiceResponse> serviceIterator = adapter.getServices().iterator();
                while(serviceIterator.hasNext()) {
                    serviceIterator.next().isSelected = false;
                }
                final WellBeingServiceResponse service = adapter.getServices().get(holder.getAdapterPosition());
                // The loop has just set every flag false, so the negation always leaves the tapped
                // service selected, even when it was selected before.
                service.isSelected = !service.isSelected;
                // Full redraw so every row's radio reflects the new flags.
                adapter.notifyDataSetChanged();
                final WellBeingServiceListener listener = adapter.listener;
                if (listener != null) {
                    listener.onServiceSelected(service);
                }
            }
        }

        private final void onRadioClick(View itemView, View it) {
            // performClick runs the row's click listener, which calls onItemClick.
            itemView.performClick();
        }

        private final void onCallClick(WellBeingServiceViewHolder holder, WellBeingServiceAdapter adapter, View it) {
            if (holder.getAdapterPosition() > -1) {
                final WellBeingServiceListener listener = adapter.listener;
                if (listener != null) {
                    // Passes the tapped row's contactList unchanged.
                    listener.onCallClicked(adapter.getServices().get(holder.getAdapterPosition()).contactList);
                }
            }
        }

        public final NetworkImageView getLogoImage() {
            return this.logoImage;
        }

        public final CircularNetworkImageView getProfileImage() {
            return this.profileImage;
        }

        public final ImageView getCallIcon() {
            return this.callIcon;
        }

        public final LinearLayoutCompat getUnavailableLayout() {
            return this.unavailableLayout;
        }

        public final RadioButton getSelectRadio() {
            return this.selectRadio;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getAddressLabel() {
            return this.addressLabel;
        }

        public final TextView getDistanceText() {
            return this.distanceText;
        }

        public final TextView getPackageCountText() {
            return this.packageCountText;
        }

        public final TextView getGrossPriceText() {
            return this.grossPriceText;
        }

        public final TextView getTotalPriceText() {
            return this.totalPriceText;
        }

        public final TextView getPhoneText() {
            return this.phoneText;
        }

        public final TextView getUnavailableCountText() {
            return this.unavailableCountText;
        }
    }

}
