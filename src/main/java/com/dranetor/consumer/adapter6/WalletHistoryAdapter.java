/*
 * Shows wallet history entries in a RecyclerView, filling each row with the title, date, price and
 * optional expiry date taken straight from the item. setItems replaces the list wholesale and
 * redraws every row. Rows have no click handling.
 */
package com.dranetor.consumer.adapter6;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.basket.model.WalletHistoryShowItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryViewHolder> {

    /**
     * Null until setItems is called; until then getItemCount reports zero and no row is bound.
     */
    private List<WalletHistoryShowItem> items;

    @Override
    public int getItemCount() {
        List items = this.items;
        return items == null ? 0 : items.size();
    }

    public final void setItems(List<WalletHistoryShowItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WalletHistoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position is used as given; RecyclerView only binds positions below getItemCount.
        holder.bind((WalletHistoryShowItem)this.items.get(position));
    }

    @Override
    public WalletHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new WalletHistoryViewHolder(UIExtensionsKt.inflateLayout(parent, com.vijayadiagnostic.app.R.layout.item_wallet_history));
    }

    public final class WalletHistoryViewHolder extends RecyclerView.ViewHolder {

        public WalletHistoryViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Every view is looked up and set again on each bind, so a recycled row carries no state
         * from a previous item.
         */
        public final void bind(WalletHistoryShowItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            ((TextView)this.itemView.findViewById(R.id.textview_wallet_title))
                    .setText(item.getTitle());
            ((TextView)this.itemView.findViewById(R.id.textview_wallet_date))
                    .setText(item.getDate());
            ((TextView)this.itemView.findViewById(R.id.textview_wallet_price))
                    .setText(item.getPrice());
            ((TextView)this.itemView.findViewById(R.id.textview_wallet_price))
                    .setTextColor(item.getPriceColor());
            ((TextView)this.itemView.findViewById(R.id.textview_expiry_date))
                    .setText(item.getExpiryDate());
            // TextUtils.isEmpty treats both null and the empty string as empty, and the XOR with
            // true negates the result. So an entry with an expiry date shows this view, and an
            // entry without one collapses it.
            TextView expiryView = (TextView)this.itemView.findViewById(R.id.textview_expiry_date);
            UIExtensionsKt.setVisibleOrGone(expiryView, TextUtils.isEmpty((CharSequence)item.getExpiryDate()) ^ true);
        }
    }
}
