/*
 * Shows a product summary with name, quantity line, total cost, first image and an Rx marker, and
 * has an optional editable mode. The editable flag, fixed at construction, decides in each holder
 * whether the remove icon and add/reduce controls appear or the read-only quantity text does. Each
 * holder looks up its views and sets its click handlers once. Each handler finds the product by
 * its current adapter position and passes it, with that position, to ProductActionListener. The
 * adapter never changes quantities itself, so the caller must update the data and call setProducts
 * to redraw.
 */
package com.dranetor.consumer.adapter2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.widget.VolleyNetworkImageView;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ProductSummaryAdapter extends RecyclerView.Adapter<ProductSummaryAdapter.ProductViewHolder> {
    private ProductActionListener listener;
    /**
     * Held by reference; null gives zero rows and makes binding and clicks do nothing.
     */
    private List<? extends ProductDetails> products;
    private boolean editable;

    /**
     * Read-only by default.
     */
    public ProductSummaryAdapter(){
        this(false);
    }

    public ProductSummaryAdapter(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        if(products != null) {
            ProductDetails book = products.get(position);
            holder.nameView.setText(book.getProductName());
            // Fills the quantity string resource with the product's quantity sign and quantity.
            holder.quantityView.setText(String.format(holder.nameView.getContext().getResources().getString(R.string.product_quantity), book.getQuantitySign(), book.getQuantity()));
            // Cost is quantity times net price, for example 3 × 40.0 = 120.0, formatted as rupees.
            holder.costView.setText(NumberUtils.formatRupees((book.getQuantity() * book.getNetPrice()), false));
            holder.imageView.setDefaultImageResId(R.drawable.img_default_mcommerce_152_x_110);
            holder.imageView.setErrorImageResId(R.drawable.img_default_mcommerce_152_x_110);
            // Uses the first image URL, or null when the list is null or empty; NetworkImageView
            // then shows the default drawable set above.
            holder.imageView.setImageUrl(book.getImageURLs() == null ? null:CollectionsKt.firstOrNull(book.getImageURLs()), HSApplication.getInstance().getImageLoader());
            holder.quantityText.setText(String.valueOf(book.getQuantity()));
            // The Rx icon shows only for products flagged as prescription drugs.
            UIExtensionsKt.setVisibility(holder.rxView, book.getRxDrug() ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_products_summary));
    }

    public final void setProducts(List<? extends ProductDetails> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public final void setListener(@NotNull ProductActionListener listener) {
        this.listener = listener;
    }

    public interface ProductActionListener {
        void onItemClick(@NotNull ProductDetails details);

        void onReduce(int i, @NotNull ProductDetails details);

        void onAdd(int i, @NotNull ProductDetails details);

        void onRemove(int i, @NotNull ProductDetails details);
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private TextView costView;
        private TextView quantityView;
        private TextView quantityText;
        private VolleyNetworkImageView imageView;
        private ImageView removeView;
        private ImageView rxView;
        private TextView addButton, reduceButton;
        private LinearLayout addLayout;
        public ProductViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_tablet_name);
            costView = itemView.findViewById(R.id.textview_tablet_cost);
            quantityView = itemView.findViewById(R.id.textview_tablet_quantity);
            imageView = itemView.findViewById(R.id.network_imageview_product_image);
            removeView = itemView.findViewById(R.id.imageview_remove);
            rxView = itemView.findViewById(R.id.imageview_rx);
            quantityText = itemView.findViewById(R.id.textview_quantity);
            addButton = itemView.findViewById(R.id.textView_add_quantity);
            reduceButton = itemView.findViewById(R.id.textView_reduce_quantity);
            addLayout = itemView.findViewById(R.id.llayout_add_product);
            // Editable mode only makes the remove icon visible; otherwise the icon keeps its
            // layout visibility.
            if(editable){
                UIExtensionsKt.setVisibility(removeView, View.VISIBLE);
            }
            // The add layout and the static quantity text have opposite visibility, so edit mode
            // shows the controls and read-only mode shows the text.
            UIExtensionsKt.setVisibleOrGone(addLayout,editable);
            UIExtensionsKt.setVisibleOrGone(quantityView,!editable);
            removeView.setOnClickListener((v)->{
                // Skips clicks while the holder has no position (-1) or no list is set, so get is
                // only called with a valid index.
                if(getAdapterPosition() > -1 && products != null){
                    if(listener != null){
                        listener.onRemove(getAdapterPosition(), products.get(getAdapterPosition()));
                    }
                }
            });
            addButton.setOnClickListener((v)->{
                if(getAdapterPosition() > -1 && products != null){
                    if(listener != null){
                        // Passes the position with the product so the listener can update that
                        // entry and redraw.
                        listener.onAdd(getAdapterPosition(), products.get(getAdapterPosition()));
                    }
                }
            });
            reduceButton.setOnClickListener((v)->{
                if(getAdapterPosition() > -1 && products != null){
                    if(listener != null){
                        listener.onReduce(getAdapterPosition(), products.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnClickListener((v)->{
                if(getAdapterPosition() > -1 && products != null){
                    if(listener != null){
                        listener.onItemClick(products.get(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * These getters expose the views found in the constructor; bind in this adapter uses the
         * fields directly.
         */
        public final ImageView getRxView() {
            return rxView;
        }

        public final NetworkImageView getImageView() {
            return imageView;
        }

        public final TextView getQuantityText() {
            return quantityText;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getCostView() {
            return costView;
        }

        public final TextView getQuantityView() {
            return quantityView;
        }
    }
}
