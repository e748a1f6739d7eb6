/*
 * Binds the basket's Pharmacy list. Each row shows the product name, the quantity and the line
 * price, and two click listeners report either the row or its removal through
 * PharmacyAdapterListener. The adapter removes nothing itself: the row stays until the list is
 * changed and the adapter is notified, for example through setItems.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.Pharmacy;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * The medicines in the pharmacy basket: name, quantity and price, with a remove button. A tap on
 * the row and a tap on remove go to the listener with the row's medicine.
 */
public class PharmacyAdapter extends RecyclerView.Adapter<PharmacyAdapter.PharmacyViewHolder> {

    public interface PharmacyAdapterListener {
        void onItemClicked(Pharmacy item);

        /**
         * position is the row's adapter position at the moment the remove button was tapped.
         */
        void onItemRemoved(int position, Pharmacy item);
    }

    /**
     * Kept by reference; while it is null there are no rows.
     */
    private List<Pharmacy> items;
    private PharmacyAdapterListener listener;

    public final void setItems(List<Pharmacy> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setListener(PharmacyAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public PharmacyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PharmacyViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_pharmacy_basket));
    }

    @Override
    public void onBindViewHolder(@NonNull PharmacyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class PharmacyViewHolder extends RecyclerView.ViewHolder {

        public PharmacyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The price is the line total, quantity times net price: 3 units at 40 show 120, formatted
         * as rupees.
         */
        public void bind(Pharmacy pharmacy) {
            ((TextView) itemView.findViewById(R.id.textview_medicine_name)).setText(pharmacy.getProductName());
            ((TextView) itemView.findViewById(R.id.textview_medicine_quantity)).setText(String.valueOf(pharmacy.getQuantity()));
            ((TextView) itemView.findViewById(R.id.textview_medicine_price)).setText(
                    NumberUtils.formatRupees(pharmacy.getQuantity() * pharmacy.getNetPrice(), false));
            // The listener is set on every bind but reads the position at click time; NO_POSITION
            // (-1) is skipped because a row being removed has no item.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position > -1 && listener != null) {
                    listener.onItemClicked(items.get(position));
                }
            });
            // Same position rule as the row click, and the listener gets both the position and the
            // item.
            itemView.findViewById(R.id.imageview_remove_medicine).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position > -1 && listener != null) {
                    listener.onItemRemoved(position, items.get(position));
                }
            });
        }
    }
}
