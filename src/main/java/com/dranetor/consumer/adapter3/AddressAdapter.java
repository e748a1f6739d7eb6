/*
 * Shows a list of delivery addresses as single-choice rows and keeps the choice in each Address's
 * isSelected flag rather than in the adapter. setAddresses stores the list, selects its first
 * entry when none is selected, and redraws. bind fills a row and wires its taps. A row tap clears
 * every flag, sets the tapped one, reports it through AddressListener and redraws all rows; the
 * radio button forwards to the row tap, and the edit icon reports onEditAddress.
 * getSelectedAddress reads back whichever address carries the flag.
 */
package com.dranetor.consumer.adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Address;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    /**
     * This is the caller's list, not a copy, so selection changes are written into these same
     * Address objects. It stays null until setAddresses is called, and getItemCount turns that
     * into zero rows.
     */
    private List<? extends Address> addresses;
    private AddressListener listener;

    public int getItemCount() {
        List<? extends Address> list = addresses;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final AddressListener getListener() {
        return this.listener;
    }

    /**
     * Returns the first address whose isSelected is true, or null when the list is null, empty or
     * has no selection; with flags {false, true, true} it returns the second entry.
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

    public void onBindViewHolder(AddressViewHolder addressViewHolder, int i) {
        Intrinsics.checkNotNullParameter(addressViewHolder, "holder");
        List<? extends Address> list = addresses;
        // Throws if the list is null, but getItemCount reports zero rows in that state, so no bind
        // is requested then.
        Intrinsics.checkNotNull(list);
        addressViewHolder.bind((Address) list.get(i));
    }

    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return new AddressViewHolder(UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_listview_delivery_address));
    }

    public interface AddressListener {
        void onAddressSelected(Address address);

        void onEditAddress(Address address);
    }

    /**
     * Stores the given list itself; a null list clears the rows.
     */
    public final void setAddresses(List<Address> list) {
        this.addresses = list;
        // Preselect an address when a non-null list has none selected
        boolean selectDefault = false;
        if (list != null) {
            boolean hasSelected = false;
            for (Address address : list) {
                if (address.isSelected) {
                    hasSelected = true;
                    break;
                }
            }
            if (!hasSelected) {
                selectDefault = true;
            }
        }
        // Example: with three addresses all unselected, the first gets flagged and
        // getSelectedAddress returns it; an empty list has no first entry and stays unselected.
        if (selectDefault) {
            List current = this.addresses;
            Address address = current == null ? null : (Address) CollectionsKt.firstOrNull((List) current);
            if (address != null) {
                address.isSelected = true;
            }
        }
        // Redraws every row, since the list and possibly one flag have changed.
        notifyDataSetChanged();
    }

    public final void setListener(AddressListener addressListener) {
        Intrinsics.checkNotNullParameter(addressListener, "listener");
        this.listener = addressListener;
    }

    public final class AddressViewHolder extends RecyclerView.ViewHolder {
        public AddressViewHolder(View view) {
            super(view);
        }

        /**
         * The address is the one captured when the row was bound; with no listener set, the tap
         * does nothing.
         */
        private static final void onEditClick(AddressAdapter addressAdapter, Address address, View view) {
            Intrinsics.checkNotNullParameter(addressAdapter, "this$0");
            Intrinsics.checkNotNullParameter(address, "$this_with");
            AddressListener listener = addressAdapter.getListener();
            if (listener != null) {
                listener.onEditAddress(address);
            }
        }

        private static final void onItemClick(AddressViewHolder addressViewHolder, AddressAdapter addressAdapter, View view) {
            Intrinsics.checkNotNullParameter(addressViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(addressAdapter, "this$1");
            // A position of -1 means the holder is not tied to a row, for example while it is
            // being removed, so the tap is ignored instead of indexing the list.
            if (addressViewHolder.getAbsoluteAdapterPosition() > -1) {
                List<? extends Address> addresses = addressAdapter.addresses;
                if (addresses != null) {
                    for (Address address : addresses) {
                        address.isSelected = false;
                    }
                }
                List<? extends Address> allAddresses = addressAdapter.addresses;
                Intrinsics.checkNotNull(allAddresses);
                Address clickedAddress = (Address) allAddresses.get(addressViewHolder.getAbsoluteAdapterPosition());
                // Every flag was cleared just above, so this toggle always leaves the tapped
                // address selected; tapping the already selected row keeps it selected.
                clickedAddress.isSelected ^= true;
                AddressListener listener = addressAdapter.getListener();
                if (listener != null) {
                    listener.onAddressSelected(clickedAddress);
                }
                // Runs after the listener, so each row rebinds its background and radio state from
                // the single new selection.
                addressAdapter.notifyDataSetChanged();
            }
        }

        private static final void onRadioClick(AddressViewHolder addressViewHolder, View view) {
            Intrinsics.checkNotNullParameter(addressViewHolder, "this$0");
            // Routes radio taps through the row's click listener so both paths share the same
            // selection logic.
            addressViewHolder.itemView.performClick();
        }

        public final void bind(Address address) {
            Intrinsics.checkNotNullParameter(address, "item");
            View view = this.itemView;
            AddressAdapter addressAdapter = AddressAdapter.this;
            // Passing null for unselected rows clears a border left on a recycled view by an
            // earlier bind.
            view.setBackground(address.isSelected ? AppActions.getDrawable(view.getContext(), R.drawable.shape_rectangle_border_primary_600) : null);
            String addressTypeLabel = AddressUtils.getAddressTypeLabel(address);
            // A null label leaves the title text null instead of passing null to toTitleCase.
            String titleCase = addressTypeLabel == null ? null : StringUtilsKt.toTitleCase(addressTypeLabel);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_address_title)).setText(titleCase);
            String fullAddress = AddressUtils.getFullAddress(address);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_address_label)).setText(fullAddress != null ? StringUtilsKt.toTitleCase(fullAddress) : null);
            ((ImageView) this.itemView.findViewById(com.dranetor.consumer.R.id.imageview_edit_address)).setOnClickListener(clicked -> onEditClick(addressAdapter, address, clicked));
            // Listeners are reattached on every bind, replacing those from the holder's previous
            // row.
            this.itemView.setOnClickListener(clicked -> onItemClick(this, addressAdapter, clicked));
            ((RadioButton) this.itemView.findViewById(com.dranetor.consumer.R.id.radio_button_address)).setChecked(address.isSelected);
            ((RadioButton) this.itemView.findViewById(com.dranetor.consumer.R.id.radio_button_address)).setOnClickListener(clicked -> onRadioClick(this, clicked));
        }
    }
}
