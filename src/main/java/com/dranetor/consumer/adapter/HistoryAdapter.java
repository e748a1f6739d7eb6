/*
 * Shows booked slots as cards in a RecyclerView. Each card shows the slot time and date, a doctor
 * or service-type name and picture, a consultation type label, and the point-of-care name and
 * address. setItems keeps the caller's list itself, so removeEvent also removes the booking from
 * that caller's list. Each card's call, map and cancel buttons look up the booking at the holder's
 * current adapter position and pass it to the listener given to setListener.
 */
package com.dranetor.consumer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.hsservices.model.PocAddress;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * The shared application image loader is fetched once and reused for every card's profile
     * picture.
     */
    private final ImageLoader imageLoader;
    private List<SlotBookingDetails> items;
    private HistoryItemListener listener;

    public HistoryAdapter() {
        imageLoader = HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        // Before setItems is called the list is null, and the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The button row is hidden on every bind, and bindConsultation never shows it, so no card
        // displays it.
        UIExtensionsKt.setVisibleOrGone(holder.getButtonsLayout(), Boolean.FALSE);

        if (items != null) {
            bindConsultation(holder, items.get(position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_upcoming_consultations));
    }

    /**
     * Removes the first element equal to event by equals. The whole list is then redrawn rather
     * than one row. If the list is null or holds no such booking, only the redraw happens.
     */
    public final void removeEvent(@NonNull SlotBookingDetails event) {
        if (items != null) {
            items.remove(event);
        }
        notifyDataSetChanged();
    }

    public final void setItems(@NonNull List<SlotBookingDetails> appointments) {
        this.items = appointments;
        notifyDataSetChanged();
    }

    public final void setListener(@NonNull HistoryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Booking type 4 maps to the wellness label. Every other value, including 5, falls back to the
     * diagnostic label.
     */
    private int getServiceTypeLabel(int bookingType) {
        return bookingType == 4 ? R.string.lbl_wellness_service : R.string.lbl_diagnostic_service;
    }

    private void bindConsultation(@NonNull ViewHolder holder, @NonNull SlotBookingDetails event) {
        UIExtensionsKt.setVisibleOrGone(holder.getPocDetailsLayout(), Boolean.TRUE);

        // The time comes first in 12-hour form with AM or PM, then a comma, then the day, short
        // month name and four-digit year.
        String title = DateUtils2.formatDate(event.slotTime, "hh:mm a") + ", " +
                DateUtils2.formatDate(event.slotDate, "dd MMM yyyy");
        holder.getTimestampView().setText(title);

        // Zero means no default drawable. Types 4 and 5 pick the wellness or diagnostics icon, and
        // any other type leaves it zero, so the check below skips the call.
        int defaultImageResId = 0;
        switch (event.bookingType) {
            case 4:
                defaultImageResId = R.drawable.ic_wellness_services_32;
                break;
            case 5:
                defaultImageResId = R.drawable.ic_diagnostics_32;
                break;
            default:
                break;
        }
        if (defaultImageResId > 0) {
            holder.getProfileImage().setDefaultImageResId(defaultImageResId);
        }

        // With a doctor, the picture comes from the doctor and the name is the doctor's display
        // name plus the service name. Without one, imageUrl stays null and the name falls back to
        // the service-type label.
        String imageUrl = null;
        String name = null;
        Doctor doctor = event.doctorDetail;
        if (doctor != null) {
            imageUrl = doctor.imageUrl;
            name = DoctorInfoHelper.getDoctorDisplayName(doctor) + ", " + event.serviceName;
        }
        if (doctor == null) {
            name = holder.getServiceNameView().getContext().getString(getServiceTypeLabel(event.bookingType));
        }
        holder.getProfileImage().setImageUrl(imageUrl, imageLoader);

        // With a doctor the name always contains the comma, so it is never empty. Only an empty
        // service-type label can hide the view.
        if (TextUtils.isEmpty(name)) {
            UIExtensionsKt.updateVisibility(holder.getServiceNameView(), View.GONE);
        } else {
            UIExtensionsKt.updateVisibility(holder.getServiceNameView(), View.VISIBLE);
        }
        holder.getServiceNameView().setText(name != null ? name : "");

        // The label resource depends on both the booking type and the subtype.
        holder.getTypeView().setText(holder.getTypeView().getContext().getString(ConsumerUtils.getConsultationLabelRes(
                event.bookingType, event.bookingSubType)));

        // Address details start hidden on every bind and are shown only when both pocDetails and
        // its address are non-null. The title is set in either case, and getPocDisplayName
        // receives pocDetails even when it is null.
        UIExtensionsKt.updateVisibility(holder.getAddressDetailsView(), View.GONE);
        PocInfo pocInfo = event.pocDetails;
        holder.getAddressTitleView().setText(ConsumerUtils.getPocDisplayName(event.pocDetails));
        if (pocInfo != null) {
            PocAddress pocAddress = pocInfo.address;
            if (pocAddress != null) {
                UIExtensionsKt.updateVisibility(holder.getAddressDetailsView(), View.VISIBLE);
                holder.getAddressDetailsView().setText(AddressUtils.getFullAddress(pocAddress));
            }
        }
    }

    /**
     * Callbacks from a card's buttons. Each one receives the booking at the row's current
     * position.
     */
    public interface HistoryItemListener {
        void onItemClick(@NonNull SlotBookingDetails title);

        void onViewMapClick(@NonNull SlotBookingDetails title);

        void onCallClick(@NonNull SlotBookingDetails title);
    }

    /**
     * The holder is an inner class, so its click handlers read the adapter's items and listener
     * when the click happens. A list or listener set after the holder was created is therefore
     * used.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final Button cancelButton;
        private final LinearLayout buttonsLayout;
        private final LinearLayout pocDetailsLayout;
        private final TextView addressDetailsView;
        private final TextView addressTitleView;
        private final TextView serviceNameView;
        private final TextView timestampView;
        private final TextView typeView;
        private final CircularNetworkImageView profileImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.network_imageview_consultation__profile);
            timestampView = itemView.findViewById(R.id.textview_consultation_timestamp);
            serviceNameView = itemView.findViewById(R.id.textview_service_name);
            typeView = itemView.findViewById(R.id.textview_type);
            addressTitleView = itemView.findViewById(R.id.textview_consultation_address_title);
            addressDetailsView = itemView.findViewById(R.id.textview_consultation_address_details);
            cancelButton = itemView.findViewById(R.id.button_cancel_consultation);
            itemView.findViewById(R.id.button_call);
            itemView.findViewById(R.id.button_view_map);
            pocDetailsLayout = itemView.findViewById(R.id.linear_layout_poc_details);
            buttonsLayout = itemView.findViewById(R.id.linear_layout_consultation_buttons);

            // The cancel button reports through onItemClick.
            cancelButton.setOnClickListener(v -> {
                // getAdapterPosition returns -1 while the row has no position, for example during
                // removal. Such clicks are dropped instead of indexing the list with -1, as are
                // clicks before a list or listener is set.
                if (items != null && getAdapterPosition() > -1 && listener != null) {
                    listener.onItemClick(items.get(getAdapterPosition()));
                }
            });
            itemView.<Button>findViewById(R.id.button_view_map).setOnClickListener(v -> {
                if (items != null && getAdapterPosition() > -1 && listener != null) {
                    listener.onViewMapClick(items.get(getAdapterPosition()));
                }
            });
            itemView.<Button>findViewById(R.id.button_call).setOnClickListener(v -> {
                if (items != null && getAdapterPosition() > -1 && listener != null) {
                    listener.onCallClick(items.get(getAdapterPosition()));
                }
            });
        }

        public final CircularNetworkImageView getProfileImage() {
            return profileImage;
        }

        public final LinearLayout getButtonsLayout() {
            return buttonsLayout;
        }

        public final LinearLayout getPocDetailsLayout() {
            return pocDetailsLayout;
        }

        public final TextView getAddressDetailsView() {
            return addressDetailsView;
        }

        public final TextView getAddressTitleView() {
            return addressTitleView;
        }

        public final TextView getServiceNameView() {
            return serviceNameView;
        }

        public final TextView getTimestampView() {
            return timestampView;
        }

        public final TextView getTypeView() {
            return typeView;
        }
    }
}
