/*
 * Shows a list of invoice items in a RecyclerView, one text row each, and reports the item of a
 * tapped row to an optional callback. setInvoices replaces the list wholesale and redraws every
 * row. When a row is clicked, its holder looks up the item at the row's current adapter position,
 * so the callback receives the entry from the list held at tap time.
 */
package com.dranetor.consumer.adapter6;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.basket.model.InvoiceItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    /**
     * Null until setInvoices is called; until then getItemCount reports zero, so no row is bound.
     */
    private List<InvoiceItem> invoices;

    private ResultCallback<InvoiceItem> onItemClickListener;

    @Override
    public int getItemCount() {
        List invoices = this.invoices;
        return invoices == null ? 0 : invoices.size();
    }

    public final void setInvoices(List<InvoiceItem> invoices) {
        this.invoices = invoices;
        // Forces a full refresh, because the new list is not diffed against the old one.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((InvoiceItem)this.invoices.get(position));
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new InvoiceViewHolder(UIExtensionsKt.inflateLayout(parent, com.vijayadiagnostic.app.R.layout.item_invoices));
    }

    public final void setOnItemClickListener(ResultCallback<InvoiceItem> listener) {
        this.onItemClickListener = listener;
    }

    public final class InvoiceViewHolder extends RecyclerView.ViewHolder {

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(InvoiceItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            ((AppCompatTextView) this.itemView.findViewById(R.id.textview_name))
                    .setText(item.getInvoiceCount());
            // A new listener is set on every bind, replacing the one left from the holder's
            // previous item.
            this.itemView.setOnClickListener(
                    v -> {
                        // A position of -1 means the holder is no longer tied to an adapter row,
                        // for example while it is being removed, so the tap is ignored.
                        if (this.getAdapterPosition() > -1) {
                            ResultCallback listener = InvoiceAdapter.this.onItemClickListener;
                            if (listener != null) {
                                List items = InvoiceAdapter.this.invoices;
                                Intrinsics.checkNotNull(items);
                                listener.onResult(items.get((int)this.getAdapterPosition()));
                            }
                        }
                    });
        }
    }
}
