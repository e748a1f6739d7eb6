/*
 * Shows a list it does not copy: setItems keeps the caller's list and redraws everything, and the
 * adapter refreshes only when setItems is called. rowType and isHorizontal are fixed at
 * construction and choose the layout and the width of every row. bind sets the name and price. For
 * basket rows it also wires the quantity steppers, which change the product object itself and then
 * tell the listener. Removal and replacement are only reported, and changing the list is left to
 * the listener.
 */
package com.dranetor.consumer.basket.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductDetails;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Products of a basket. Row type 0 is a basket row with quantity, remove and replace controls;
 * row type 1 is a plain row to choose a product from. A row tap and each control go to the item
 * listener with the row's product. isHorizontal makes the cards wrap their content's width.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    public interface Listener {
        void onItemClick(ProductDetails productItem);

        void onItemRemoved(int position, ProductDetails productItem);

        void onQuantityChanged(ProductDetails productItem);

        void onReplaceClick(int position, ProductDetails productItem);
    }

    private final int rowType;
    private final boolean isHorizontal;
    private List<? extends ProductDetails> items;
    private Listener itemListener;

    public ProductAdapter(int rowType, boolean isHorizontal) {
        this.rowType = rowType;
        this.isHorizontal = isHorizontal;
    }

    public final void setItems(List<? extends ProductDetails> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setItemListener(Listener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems is called, counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = UIExtensionsKt.inflateLayout(parent, rowType == 0 ? R.layout.item_basket_product : R.layout.item_product_choice);
        if (isHorizontal) {
            // This overrides whatever width the row layout declares, so in a horizontal list each
            // card is only as wide as its content.
            view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(ProductDetails product) {
            ((TextView) itemView.findViewById(R.id.textview_product_name)).setText(product.getProductName());
            ((TextView) itemView.findViewById(R.id.textview_product_price)).setText(NumberUtils.formatRupees(product.getNetPrice(), false));
            // Listeners are set again on every bind, replacing those left from the holder's
            // previous product.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Requiring a position above -1 excludes NO_POSITION, so a tap on a row that has
                // no current position is ignored.
                if (position > -1 && itemListener != null) {
                    itemListener.onItemClick(items.get(position));
                }
            });
            // Choice rows stop here and get no quantity, remove or replace handlers.
            if (rowType != 0) {
                return;
            }
            TextView quantityView = itemView.findViewById(R.id.textview_quantity_value);
            quantityView.setText(String.valueOf(product.getQuantity()));
            // The lambda keeps the product bound at this moment and raises its quantity up to
            // getMaxQuantity. For example, at 4 with a maximum of 5, one tap gives 5 and the next
            // tap does nothing.
            itemView.findViewById(R.id.imageview_plus).setOnClickListener(v -> {
                if (product.getQuantity() < product.getMaxQuantity()) {
                    product.setQuantity(product.getQuantity() + 1);
                    quantityView.setText(String.valueOf(product.getQuantity()));
                    if (itemListener != null) {
                        itemListener.onQuantityChanged(product);
                    }
                }
            });
            itemView.findViewById(R.id.imageview_minus).setOnClickListener(v -> {
                // The quantity stops at 1; taking the product away is left to the remove control.
                if (product.getQuantity() > 1) {
                    product.setQuantity(product.getQuantity() - 1);
                    quantityView.setText(String.valueOf(product.getQuantity()));
                    if (itemListener != null) {
                        itemListener.onQuantityChanged(product);
                    }
                }
            });
            itemView.findViewById(R.id.imageview_remove_product).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position > -1 && itemListener != null) {
                    // The adapter neither removes the item nor notifies itself; the listener has
                    // to change the list and refresh the adapter.
                    itemListener.onItemRemoved(position, items.get(position));
                }
            });
            itemView.findViewById(R.id.textview_replace_product).setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position > -1 && itemListener != null) {
                    itemListener.onReplaceClick(position, items.get(position));
                }
            });
        }
    }
}
