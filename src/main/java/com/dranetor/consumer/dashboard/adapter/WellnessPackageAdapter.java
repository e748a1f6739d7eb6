/*
 * Lists wellness checkup packages. Each row has an image, a name, a price, an optional
 * struck-through gross price with a discount percentage, and an add/remove button whose label
 * depends on whether the cart singleton holds the service id. Row actions go to one
 * CheckupActionListener: tapping the image or the row asks for details, and the button asks to add
 * or remove. setItems, clearItems, setLoaded and refresh each redraw every row, while
 * setAddRemoveVisible and setListener only take effect on later binds or taps.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.cache.CartManager3;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.constants.ImageUrls;
import com.vijayadiagnostic.app.R;

import java.util.Arrays;
import java.util.List;

public final class WellnessPackageAdapter extends RecyclerView.Adapter<WellnessPackageAdapter.PackageViewHolder> {
    private List<? extends CategoryItemResponse> items;

    private CheckupActionListener listener;

    /**
     * Defaults to true and is read in bind, so a change only reaches rows bound afterwards.
     */
    private boolean showAddRemove = true;

    /**
     * Only stored and read back through isLoaded; binding never looks at it.
     */
    private boolean loaded;

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> list = items;
        return list == null ? 0 : list.size();
    }

    public final void setItems(List<? extends CategoryItemResponse> list) {
        items = list;
        notifyDataSetChanged();
    }

    public final void clearItems() {
        items = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PackageViewHolder packageViewHolder, int position) {
        List<? extends CategoryItemResponse> list = items;
        if (list != null) {
            // With a null list getItemCount is 0, so this check only matters if a bind arrives
            // after clearItems.
            packageViewHolder.bind(list.get(position), position);
        }
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PackageViewHolder(
                UIExtensionsKt.inflateLayout(viewGroup, R.layout.item_wellness_most_booked_services));
    }

    /**
     * Set by the wellness screens once the list's content has loaded; the rows are redrawn.
     */
    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
        notifyDataSetChanged();
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setAddRemoveVisible(boolean visible) {
        showAddRemove = visible;
    }

    public final void setListener(CheckupActionListener checkupActionListener) {
        listener = checkupActionListener;
    }

    public final class PackageViewHolder extends RecyclerView.ViewHolder {
        public PackageViewHolder(View view) {
            super(view);
        }

        @SuppressLint({"SetTextI18n"})
        public final void bind(CategoryItemResponse categoryItemResponse, int position) {
            // The context supplies the currency format string, the add and remove labels, and the
            // strike-through colour.
            Context context = this.itemView.getContext();
            ((ImageView) this.itemView.findViewById(com.dranetor.consumer.R.id.imageView_wellness_Service))
                    .setOnClickListener(view -> {
                        CheckupActionListener listener = WellnessPackageAdapter.this.listener;
                        if (listener != null) {
                            listener.onDetailsClicked(categoryItemResponse);
                        }
                    });
            // The image URL gets a density suffix, and the default service icon is used as the
            // placeholder.
            String withDensitySuffix = ImageUrls.withDensitySuffix(
                    categoryItemResponse.getImageUrl());
            ImageView imageView = this.itemView.findViewById(
                    com.dranetor.consumer.R.id.imageView_wellness_Service);
            ImageLoaderKt.loadImageWithPlaceholder(imageView, withDensitySuffix, R.drawable.ic_dashboard_service_default_40);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textView_package_name)).setText(
                    categoryItemResponse.getServiceName());
            // Both prices come from ProductPriceUtils. The gross price shown in the strike-through
            // is read separately from the item.
            double totalPriceWithTax = ProductPriceUtils.getTotalPriceWithTax(categoryItemResponse);
            double netPriceOrZero = ProductPriceUtils.getNetPriceOrZero(categoryItemResponse);
            int addRemoveVisibility = View.GONE;
            // Show the struck-through gross price and the discount only when there is a discount.
            if (totalPriceWithTax > netPriceOrZero) {
                // The test above is strict: with a total of 1200 and a net of 999 the gross price
                // and percentage appear, and with both at 999 they are hidden. The gross price is
                // rounded by doubleToCeilInt, passed as the single argument to the lbl_string_rs
                // format, and struck through in color_tertiary_500.
                TextView netPriceView = this.itemView.findViewById(com.dranetor.consumer.R.id.textView_package_netPrice);
                String string = context.getString(
                        R.string.lbl_string_rs);
                String format = String.format(
                        string,
                        Arrays.copyOf(
                                new Object[] {
                                        Integer.valueOf(
                                                NumberUtils.doubleToCeilInt(Double.valueOf(
                                                        categoryItemResponse.getGrossPrice())))},
                                1));
                netPriceView.setText(StringUtilsKt.strikeThroughColored(format, AppActions.getColor(context, R.color.color_tertiary_500)));
                UIExtensionsKt.setVisibility(netPriceView, View.VISIBLE);
                TextView discountView = this.itemView.findViewById(com.dranetor.consumer.R.id.textView_discount_percentage);
                discountView.setText(ProductPriceUtils.getDiscountPercent(categoryItemResponse) + "% OFF");
                UIExtensionsKt.setVisibility(discountView, View.VISIBLE);
            } else {
                // Both views are hidden explicitly because holders are recycled and may have been
                // made visible by an earlier row.
                TextView discountView = this.itemView.findViewById(com.dranetor.consumer.R.id.textView_discount_percentage);
                UIExtensionsKt.setVisibility(discountView, View.GONE);
                TextView netPriceView = this.itemView.findViewById(com.dranetor.consumer.R.id.textView_package_netPrice);
                UIExtensionsKt.setVisibility(netPriceView, View.GONE);
            }
            TextView priceView = this.itemView.findViewById(com.dranetor.consumer.R.id.textView_package_price);
            String priceFormat = ((TextView) this.itemView.findViewById(
                    com.dranetor.consumer.R.id.textView_package_price)).getContext().getString(R.string.lbl_string_rs);
            // The main price line always shows the net price, or 0 when getNetPriceOrZero finds
            // none, formatted the same way as the gross price.
            String price = String.format(priceFormat, Arrays.copyOf(new Object[] {Integer.valueOf(
                    NumberUtils.doubleToCeilInt(Double.valueOf(ProductPriceUtils.getNetPriceOrZero(categoryItemResponse))))}, 1));
            priceView.setText(price);
            TextView addRemoveView = this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove);
            // addRemoveVisibility starts as GONE, so the button shows only while showAddRemove is
            // true.
            if (showAddRemove) {
                addRemoveVisibility = View.VISIBLE;
            }
            UIExtensionsKt.setVisibility(addRemoveView, addRemoveVisibility);
            TextView addRemoveIconView = this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove);
            // The remove icon is the default and is swapped for the add icon when the service id
            // is not in the cart, so the icon always matches the label set in the same branch.
            int iconResId = R.drawable.ic_remove_white_24;
            if (CartManager3.CartSingleton.getInstance().contains(categoryItemResponse.getServiceId())) {
                ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove)).setText(context.getText(R.string.lbl_remove));
                addRemoveIconView = (TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove);
            } else {
                ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove)).setText(context.getText(R.string.lbl_add));
                iconResId = R.drawable.ic_add_white_24;
            }
            addRemoveIconView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_add_remove)).setOnClickListener(
                    view -> {
                        // Cart membership is checked again at tap time, so the action follows the
                        // current cart rather than the cart as it was at bind. After the listener
                        // runs, the row at the bound position is rebound, so its label and icon
                        // pick up any cart change the listener made.
                        if (CartManager3.CartSingleton.getInstance().contains(
                                categoryItemResponse.getServiceId())) {
                            CheckupActionListener listener = WellnessPackageAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemRemoved(categoryItemResponse);
                            }
                        } else {
                            CheckupActionListener listener = WellnessPackageAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemAdded(categoryItemResponse);
                            }
                        }
                        WellnessPackageAdapter.this.notifyItemChanged(position);
                    });
            // A tap anywhere else on the row does the same as tapping the image.
            this.itemView.setOnClickListener(
                    view -> {
                        CheckupActionListener listener = WellnessPackageAdapter.this.listener;
                        if (listener != null) {
                            listener.onDetailsClicked(categoryItemResponse);
                        }
                    });
        }
    }

    /**
     * Redraws every row without changing the data, so each add/remove label reads the cart again.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }
}
