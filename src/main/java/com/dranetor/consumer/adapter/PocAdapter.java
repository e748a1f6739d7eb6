/*
 * Lists point-of-care locations, each row showing an icon chosen by service type, the display name
 * and the full address. Tapping a row passes its item to the listener given to setListener, and
 * setItems replaces the list and redraws all rows.
 */
package com.dranetor.consumer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PocAdapter extends RecyclerView.Adapter<PocAdapter.ViewHolder> {

    private List<? extends PocInfo> items;
    private PocSelectionListener listener;

    public final void setListener(@NonNull PocSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // No null check is needed here. Rows are only bound when getItemCount is above zero, which
        // requires a non-null list from setItems.
        PocInfo info = items.get(position);
        // Service type 0 gets the doctor icon and 1 the digiroom icon. Other values leave whatever
        // icon the recycled view already shows.
        switch (info.serviceType) {
            case 0:
                holder.getIcon().setImageResource(R.drawable.ic_doctor_32);
                break;
            case 1:
                holder.getIcon().setImageResource(R.drawable.ic_digiroom_booking_40);
                break;
            default:
                //do nothing
        }
        holder.getTitleView().setText(ConsumerUtils.getPocDisplayName(info));
        holder.getAddressView().setText(AddressUtils.getFullAddress(info.address));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_poc_address));
    }

    /**
     * Null is accepted and empties the list, since getItemCount then returns 0.
     */
    public final void setItems(List<? extends PocInfo> pocAddresses) {
        items = pocAddresses;
        notifyDataSetChanged();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView addressView;
        private TextView titleView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_icon);
            titleView = itemView.findViewById(R.id.textview_poc_title);
            addressView = itemView.findViewById(R.id.textview_poc_address);
            // The whole row is the click target.
            itemView.setOnClickListener(v -> {
                // Clicks while the row has no position (-1), or before a listener is set, are
                // ignored. The list is read at click time, so the item matches the current list.
                if (getAdapterPosition() > -1 && listener != null) {
                    listener.onPocSelected(items.get(getAdapterPosition()));
                }
            });
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final TextView getAddressView() {
            return addressView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }

    public interface PocSelectionListener {
        void onPocSelected(PocInfo pocAddress);
    }
}
