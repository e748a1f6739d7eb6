/*
 * Presents addresses as a single-choice list whose selection lives in each Address's isSelected
 * flag. setAddresses stores the list and redraws without choosing a default, so getSelectedAddress
 * returns null until an address arrives already flagged or a row is tapped. A row tap, or a radio
 * tap forwarded to it, clears every flag, sets the tapped address, passes it to the ResultCallback
 * and redraws all rows.
 */
package com.dranetor.consumer.adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Address;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.SelectAddressViewHolder> {
    /**
     * This is the caller's list itself, so flags set by taps are written into its Address objects.
     */
    private List<? extends Address> addresses;
    private ResultCallback<Address> listener;

    public int getItemCount() {
        List<? extends Address> list = addresses;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final ResultCallback<Address> getListener() {
        return this.listener;
    }

    /**
     * Returns the first address flagged as selected, or null for a null list, an empty one or one
     * with no flag set.
     */
    public final Address getSelectedAddress() {
        Object obj;
        Iterable iterable = addresses;
        if (iterable == null) {
            return null;
        }
        Iterator it = iterable.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((Address) obj).isSelected) {
                break;
            }
        }
        return (Address) obj;
    }

    public void onBindViewHolder(SelectAddressViewHolder selectAddressViewHolder, int position) {
        Intrinsics.checkNotNullParameter(selectAddressViewHolder, "holder");
        List<? extends Address> list = addresses;
        // A null list or a null entry leaves the row as it was, without binding.
        if (list != null) {
            Address address = list.get(position);
            if(address != null) {
                selectAddressViewHolder.bind(address);
            }
        }
    }

    public SelectAddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return new SelectAddressViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_select_address));
    }

    public final void setAddresses(List<Address> list) {
        this.addresses = list;
        notifyDataSetChanged();
    }

    public final class SelectAddressViewHolder extends RecyclerView.ViewHolder {
        public SelectAddressViewHolder(View view) {
            super(view);
        }

        private static final void onItemClick(SelectAddressViewHolder selectAddressViewHolder, AddressListAdapter addressListAdapter, View view) {
            Intrinsics.checkNotNullParameter(selectAddressViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(addressListAdapter, "this$1");
            // Skips taps on a holder with no position (-1), such as one being removed.
            if (selectAddressViewHolder.getAdapterPosition() > -1) {
                List<? extends Address> addresses = addressListAdapter.addresses;
                if (addresses != null) {
                    for (Address address : addresses) {
                        address.isSelected = false;
                    }
                    Address clickedAddress = addresses.get(selectAddressViewHolder.getAdapterPosition());
                    // Since all flags were just cleared, the toggle always sets the tapped
                    // address; tapping an already selected row keeps it selected.
                    clickedAddress.isSelected ^= true;
                    ResultCallback<Address> listener = addressListAdapter.getListener();
                    if (listener != null) {
                        listener.onResult(clickedAddress);
                    }
                    // Called after the callback, so the redraw shows the single new selection in
                    // every row's radio button.
                    addressListAdapter.notifyDataSetChanged();
                }
            }
        }

        private static final void onRadioClick(SelectAddressViewHolder selectAddressViewHolder, View view) {
            Intrinsics.checkNotNullParameter(selectAddressViewHolder, "this$0");
            // Forwards to the row's click listener so the radio button and the row share one
            // selection path.
            selectAddressViewHolder.itemView.performClick();
        }

        /**
         * Sets the radio state and texts from the address; the type label and full address are
         * shown as returned, without the title-casing AddressAdapter applies.
         */
        public final void bind(Address address) {
            Intrinsics.checkNotNullParameter(address, "item");
            View view = this.itemView;
            AddressListAdapter addressListAdapter = AddressListAdapter.this;
            // Reattached on each bind, so a recycled holder acts on the position it currently
            // shows.
            view.setOnClickListener(clicked -> onItemClick(this, addressListAdapter, clicked));
            ((RadioButton) this.itemView.findViewById(com.dranetor.consumer.R.id.radio_button_address)).setOnClickListener(clicked -> onRadioClick(this, clicked));
            ((RadioButton) this.itemView.findViewById(com.dranetor.consumer.R.id.radio_button_address)).setChecked(address.isSelected);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_address_title)).setText(AddressUtils.getAddressTypeLabel(address));
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_address_label)).setText(AddressUtils.getFullAddress(address));
        }
    }
}
