/*
 * Binds product cards into a RecyclerView, using a horizontal or vertical item layout chosen once
 * in the constructor, with an optional cap on how many products are shown. Each bind fills in the
 * image, rating, name, category, prescription icon and prices, then reads the product's current
 * quantity from CartManager. The plus and minus buttons change that quantity on the shared
 * ProductDetails object, write it back to CartManager and only then tell the optional
 * ProductActionListener. After everything is bound, onItemViewCreated gives subclasses the last
 * say over each row.
 */
package com.dranetor.consumer.adapter2;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ProductDetails;
import com.dranetor.consumer.cache.CartManager;
import com.vijayadiagnostic.app.R;

import java.util.List;
import java.util.Objects;

@SuppressLint("SetTextI18n")
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    /**
     * Shared Volley loader from the application object, used by every row's NetworkImageView.
     */
    private ImageLoader imageLoader;
    /**
     * Kept by reference, not copied; stays null until setProducts is called, and getItemCount
     * treats null as empty.
     */
    private List<? extends ProductDetails> products;
    private ProductActionListener listener;
    /**
     * Upper limit on rows shown; zero or a negative value means no limit.
     */
    private int maxItems;
    /**
     * isHorizontal picks the item layout and how a missing discount hides the original price;
     * fillWidth picks the card width in bind.
     */
    private final boolean isHorizontal, fillWidth;

    // Hook for subclasses to customise a bound item view
    protected void onItemViewCreated(@NonNull View itemView) {
    }

    public final boolean isHorizontal() {
        return isHorizontal;
    }

    public final boolean isFillWidth() {
        return fillWidth;
    }

    /**
     * Callbacks fire only after the cart has already been updated, so an implementation sees the
     * new quantity on the product.
     */
    public interface ProductActionListener {
        void onProductClicked(ProductDetails product);

        void onQuantityIncreased(ProductDetails product);

        void onQuantityReduced(ProductDetails product);
    }


    @Override
    public int getItemCount() {
        int numberOfProducts = products == null ? 0 : products.size();
        // Caps the count only when a positive limit is set: 10 products with maxItems 4 gives 4,
        // with maxItems 0 gives 10, and 3 products with maxItems 4 gives 3.
        return numberOfProducts > maxItems && maxItems > 0 ? maxItems : numberOfProducts;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // Binding only happens for positions below getItemCount, which is zero while products is
        // null, so this check does not fire in normal use.
        holder.bind(Objects.requireNonNull(products).get(position));
    }


    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductViewHolder viewHolder = new ProductViewHolder(UIExtensionsKt.inflateLayout(parent, isHorizontal ? R.layout.item_product_horizontal : R.layout.item_product_vertical));
        return viewHolder;
    }

    /**
     * Requires the HSApplication instance to exist already, since the image loader is fetched
     * here, once per adapter.
     */
    public ProductAdapter(int maxItems, boolean isHorizontal, boolean fillWidth) {
        this.isHorizontal = isHorizontal;
        this.fillWidth = fillWidth;
        imageLoader = HSApplication.getInstance().getImageLoader();

        this.maxItems = maxItems;
    }

    public final void setProducts(List<? extends ProductDetails> products) {
        this.products = products;
        // Always redraws the whole list, because there is no diff against the previous list.
        notifyDataSetChanged();
    }

    public final void setListener(@NonNull ProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inner, non-static class, so each row reads the adapter's current listener, image loader and
     * layout flags.
     */
    public final class ProductViewHolder extends RecyclerView.ViewHolder {


        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(ProductDetails productDetails) {
            ((CardView) itemView.findViewById(R.id.cardview_product)).getLayoutParams().width = isFillWidth() ? -1 : -2;
            // the below code is for setting the image
            NetworkImageView imageView = itemView.findViewById(R.id.network_imageview_device_image);
            imageView.setDefaultImageResId(R.drawable.img_default_mcommerce_78_x_78);
            imageView.setErrorImageResId(R.drawable.img_default_mcommerce_78_x_78);
            // Only the first image URL is used; a null list or an empty one passes a null URL,
            // leaving the default drawable set above.
            imageView.setImageUrl(productDetails.getImageURLs() == null ? null : kotlin.collections.CollectionsKt.firstOrNull(productDetails.getImageURLs()), imageLoader);
            // The listener is read when the card is tapped, not when it is bound, so setting it
            // after binding still works.
            itemView.findViewById(R.id.cardview_product).setOnClickListener(v -> {
                if (listener != null) listener.onProductClicked(productDetails);
            });
            // Product Rating
            ((RatingBar) itemView.findViewById(R.id.ratingbar_reviews)).setRating(productDetails.getRating());

            // Product Name
            ((TextView) itemView.findViewById(R.id.textview_device_name)).setText(productDetails.getProductName());
            //Category Name
            ((TextView) itemView.findViewById(R.id.textview_subcategory)).setText(productDetails.getCategoryName());
            // Prescription drug layout
            UIExtensionsKt.setVisible((ImageView) itemView.findViewById(R.id.imageview_rx), productDetails.getRxDrug());

            // A positive discount price shows the struck original price and the percent badge;
            // otherwise the original price is hidden, collapsed in the horizontal layout but
            // keeping its space in the vertical one.
            if (productDetails.getDiscountPrice() > 0.0) {
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.textview_original_price), View.VISIBLE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.textView_discount), View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.textView_discount)).setText(ProductPriceUtils.getDiscountPercent(productDetails) + "% OFF");
            } else {
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.textview_original_price), isHorizontal() ? View.GONE : View.INVISIBLE);
                UIExtensionsKt.updateVisibility(itemView.findViewById(R.id.textView_discount), View.GONE);
            }
            ((TextView) itemView.findViewById(R.id.textview_original_price)).setText(NumberUtils.formatRupees(ProductPriceUtils.getTotalPriceWithTax(productDetails), false));
            ((TextView) itemView.findViewById(R.id.textview_final_price)).setText(NumberUtils.formatRupees(ProductPriceUtils.getNetPriceOrZero(productDetails), false));

            // Setting up the quantity of the product.
            // Also the increment and decrement of the quantity
            productDetails.setQuantity(CartManager.getInstance().getBasketItemQuantity(productDetails.getProductId()));
            // Quantity is refreshed from the basket on every bind, so a recycled row shows the
            // cart's count rather than a value left over from an earlier product.
            TextView textviewQuantity = itemView.findViewById(R.id.textview_quantity);
            textviewQuantity.setText(String.valueOf(productDetails.getQuantity()));
            ((ImageView) itemView.findViewById(R.id.imageview_add_quantity)).setOnClickListener(view -> {
                // Stops at getMaxQuantity: with a maximum of 5 and a quantity of 5, a tap changes
                // nothing and no callback fires.
                if (productDetails.getQuantity() < productDetails.getMaxQuantity()) {
                    productDetails.setQuantity(productDetails.getQuantity() + 1);
                    CartManager.getInstance().putBasketItem(productDetails.getProductId(), productDetails);
                    textviewQuantity.setText(String.valueOf(productDetails.getQuantity()));
                    if (listener != null) {
                        listener.onQuantityIncreased(productDetails);
                    }
                }
            });
            ((ImageView) itemView.findViewById(R.id.imageview_reduce_quantity)).setOnClickListener(view -> {
                // Stops at zero, so a zero quantity is never decremented and no callback fires.
                if (productDetails.getQuantity() > 0) {
                    productDetails.setQuantity(productDetails.getQuantity() - 1);
                    // Writes the updated product back under its id even when the quantity reaches
                    // zero.
                    CartManager.getInstance().putBasketItem(productDetails.getProductId(), productDetails);
                    textviewQuantity.setText(String.valueOf(productDetails.getQuantity()));
                    if (listener != null) {
                        listener.onQuantityReduced(productDetails);
                    }
                }
            });

            // Runs after all the standard binding, so anything a subclass changes here is not
            // overwritten by this method.
            ProductAdapter.this.onItemViewCreated(itemView);
        }
    }
}
