/*
 * Shows health checkup items in a RecyclerView, filling each row with a CategoryItemResponse's
 * name, subheading, description, prices and an add-or-remove cart button. setCategories swaps in a
 * new list and redraws every row. onCreateViewHolder inflates the row, and the holder attaches its
 * click listeners once; onBindViewHolder then hands each position's item to bindItem. A click
 * looks up the item at the holder's current position, toggles its service id in the cart manager,
 * tells the optional CheckupActionListener, and rebinds that row so the button label follows the
 * cart. The categories list, the listener and the cart manager are the state shared between
 * binding and the click handlers.
 */
package com.dranetor.consumer.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.DiagnosticDisplayDescription;
import com.dranetor.consumer.product.model.DisplayDescription;
import com.dranetor.consumer.social.model.ReadMoreTextView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

/**
 * NotifyDataSetChanged is suppressed because setCategories redraws the whole list after replacing
 * it, rather than reporting individual changes.
 */
@SuppressLint("NotifyDataSetChanged")
public final class CheckupAdapter extends RecyclerView.Adapter<CheckupAdapter.CheckupViewHolder> {
    /**
     * Cart state that the click handler tests, adds to and removes from by service id; bindItem
     * reads the button label through CartManager2.Companion.getInstance() directly.
     */
    private final CartManager2 cartManager = CartManager2.Companion.getInstance();
    /**
     * Null until setCategories is first called; getItemCount then reports 0, so no row is bound
     * and both click handlers return early.
     */
    private List<? extends CategoryItemResponse> categories;
    /**
     * Optional: every callback site checks it for null, so rows still toggle the cart when no
     * listener is set.
     */
    private CheckupActionListener listener;

    /**
     * Caches the row's views once per inflated row and attaches both click listeners when it is
     * created, so recycling the holder only rebinds text and visibility.
     */
    public final class CheckupViewHolder extends RecyclerView.ViewHolder {
        private final Button addToCartButton;
        private final ReadMoreTextView description;
        private final TextView discountPercentage;
        private final TextView actualPrice;
        private final TextView originalPrice;
        private final TextView subheading;
        private final TextView title;

        public CheckupViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(CheckupAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.title = itemView.findViewById(com.dranetor.consumer.R.id.textview_diagnostic_title);
            int subheadingId = com.dranetor.consumer.R.id.textview_health_checkup_subheading;
            this.subheading = itemView.findViewById(subheadingId);
            // The description text view is looked up inside the description container layout
            // rather than directly on the row view.
            this.description = (ReadMoreTextView) ((View) itemView.findViewById(com.dranetor.consumer.R.id.layout_diagnostic_description)).findViewById(com.dranetor.consumer.R.id.textView_diagnostic_description);
            this.originalPrice = itemView.findViewById(com.dranetor.consumer.R.id.textview_diagnostic_original_price);
            this.actualPrice = itemView.findViewById(com.dranetor.consumer.R.id.textview_diagnostic_actual_price);
            this.discountPercentage = itemView.findViewById(com.dranetor.consumer.R.id.textView_diagnostic_discount_percentage);
            this.addToCartButton = itemView.findViewById(com.dranetor.consumer.R.id.button_add_to_cart);
            TextView subheadingView = itemView.findViewById(subheadingId);
            Intrinsics.checkNotNullExpressionValue(subheadingView, "itemView.textview_health_checkup_subheading");
            // These four views are forced visible because the shared row layout may hide them for
            // other item types.
            UIExtensionsKt.setVisibility(subheadingView, View.VISIBLE);
            View descriptionLayout = itemView.findViewById(com.dranetor.consumer.R.id.layout_diagnostic_description);
            Intrinsics.checkNotNullExpressionValue(descriptionLayout, "itemView.layout_diagnostic_description");
            UIExtensionsKt.setVisibility(descriptionLayout, View.VISIBLE);
            TextView parametersView = itemView.findViewById(com.dranetor.consumer.R.id.textview_text_parameters);
            Intrinsics.checkNotNullExpressionValue(parametersView, "itemView.textview_text_parameters");
            UIExtensionsKt.setVisibility(parametersView, View.VISIBLE);
            ReadMoreTextView readMoreTextView = itemView.findViewById(com.dranetor.consumer.R.id.textView_diagnostic_description);
            Intrinsics.checkNotNullExpressionValue(readMoreTextView, "itemView.textView_diagnostic_description");
            UIExtensionsKt.setVisibility(readMoreTextView, View.VISIBLE);
            // Sets ReadMoreTextView's trim length to 100 once per holder, before any text is
            // bound.
            this.description.setTrimLength(100);
            this.subheading.setTextColor(AppActions.getColor(itemView.getContext(), R.color.color_primary_600));
            ((Button) itemView.findViewById(com.dranetor.consumer.R.id.button_add_to_cart)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    CheckupAdapter.CheckupViewHolder.onAddToCartClicked(CheckupAdapter.this, CheckupViewHolder.this, clickedView);
                }
            });
            ((ConstraintLayout) itemView.findViewById(com.dranetor.consumer.R.id.constraint_layout_package)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    CheckupAdapter.CheckupViewHolder.onItemClicked(CheckupAdapter.this, CheckupViewHolder.this, clickedView);
                }
            });
        }

        // Toggles the item in the cart and notifies the listener of the change.
        private static final void onAddToCartClicked(CheckupAdapter adapter, CheckupViewHolder holder, View it) {
            CategoryItemResponse item;
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            List categories = CheckupAdapter.getCategories(adapter);
            // getOrNull turns an invalid position, such as -1 after the row was removed, into
            // null, so a click during a layout change does nothing.
            if (categories == null || (item = (CategoryItemResponse) CollectionsKt.getOrNull(categories, holder.getAbsoluteAdapterPosition())) == null) {
                return;
            }
            // Example: a service id not yet in the cart is added and reported through onItemAdded;
            // clicking again removes it and reports onItemRemoved.
            if (CheckupAdapter.getCartManager(adapter).contains(item.getServiceId())) {
                CheckupAdapter.getCartManager(adapter).remove(item.getServiceId());
                CheckupActionListener removedListener = CheckupAdapter.getListener(adapter);
                if (removedListener != null) {
                    removedListener.onItemRemoved(item);
                }
            } else {
                CheckupAdapter.getCartManager(adapter).add(item.getServiceId());
                CheckupActionListener addedListener = CheckupAdapter.getListener(adapter);
                if (addedListener != null) {
                    addedListener.onItemAdded(item);
                }
            }
            // Rebinding the row is what flips the button text between the add and remove labels;
            // without it the label would not match the cart until the row is bound again.
            adapter.notifyItemChanged(holder.getAbsoluteAdapterPosition());
        }

        private static final void onItemClicked(CheckupAdapter adapter, CheckupViewHolder holder, View it) {
            CategoryItemResponse item;
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            List categories = CheckupAdapter.getCategories(adapter);
            // Uses the same null-position guard as the cart toggle, but reads getAdapterPosition;
            // only the details callback fires, and cart state is left unchanged.
            if (categories == null || (item = (CategoryItemResponse) CollectionsKt.getOrNull(categories, holder.getAdapterPosition())) == null) {
                return;
            }
            CheckupActionListener actionListener = CheckupAdapter.getListener(adapter);
            if (actionListener != null) {
                actionListener.onDetailsClicked(item);
            }
        }

        public final Button getAddToCartButton() {
            return this.addToCartButton;
        }

        public final ReadMoreTextView getDescription() {
            return this.description;
        }

        public final TextView getDiscountPercentage() {
            return this.discountPercentage;
        }

        public final TextView getActualPrice() {
            return this.actualPrice;
        }

        public final TextView getOriginalPrice() {
            return this.originalPrice;
        }

        public final TextView getSubheading() {
            return this.subheading;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }

    /**
     * These static accessors let the holder's static click handlers read the adapter's private
     * fields.
     */
    public static final CartManager2 getCartManager(CheckupAdapter checkupAdapter) {
        return checkupAdapter.cartManager;
    }

    public static final List getCategories(CheckupAdapter checkupAdapter) {
        return checkupAdapter.categories;
    }

    public static final CheckupActionListener getListener(CheckupAdapter checkupAdapter) {
        return checkupAdapter.listener;
    }

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> list = this.categories;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every row.
     */
    public final void setCategories(List<? extends CategoryItemResponse> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.categories = list;
        notifyDataSetChanged();
    }

    public final void setListener(CheckupActionListener checkupActionListener) {
        this.listener = checkupActionListener;
    }

    @SuppressLint({"StringFormatMatches"})
    public final void bindItem(CheckupViewHolder viewHolder, CategoryItemResponse categoryItemResponse) {
        DisplayDescription displayDescription;
        List<String> contentList;
        String firstContent;
        String builtSubheading;
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(categoryItemResponse, "categoryItemResponse");
        Context context = viewHolder.getTitle().getContext();
        ((TextView) viewHolder.getTitle().findViewById(com.dranetor.consumer.R.id.textview_diagnostic_title)).setText(categoryItemResponse.getServiceName());
        TextView subheading = viewHolder.getSubheading();
        List<DiagnosticDisplayDescription> displayDescriptionList = categoryItemResponse.getDisplayDescriptionList();
        String subheadingText = "";
        String descriptionText = null;
        // The subheading is the first entry's title, a space, and the first content string of that
        // entry's first detail; for example, "Includes" and "72 parameters" give "Includes 72
        // parameters". A null or empty description list leaves the subheading empty.
        if (displayDescriptionList != null) {
            DiagnosticDisplayDescription diagnosticDisplayDescription = (DiagnosticDisplayDescription) CollectionsKt.firstOrNull(displayDescriptionList);
            if (diagnosticDisplayDescription != null) {
                StringBuilder sb = new StringBuilder();
                sb.append((Object) diagnosticDisplayDescription.getTitle());
                sb.append(' ');
                List<DisplayDescription> descriptionDetailList = diagnosticDisplayDescription.getDescriptionDetailList();
                if (descriptionDetailList != null && (displayDescription = (DisplayDescription) CollectionsKt.firstOrNull(descriptionDetailList)) != null
                        && (contentList = displayDescription.getContentList()) != null) {
                    firstContent = (String) CollectionsKt.firstOrNull(contentList);
                } else {
                    firstContent = null;
                }
                sb.append((Object) firstContent);
                builtSubheading = sb.toString();
                if (builtSubheading != null) {
                    subheadingText = builtSubheading;
                }
            }
        }
        subheading.setText(subheadingText);
        TextView description = viewHolder.getDescription();
        // The description uses the second display-description entry and joins the titles of its
        // detail entries one per line; for example, "Liver" and "Kidney" give "Liver\nKidney". A
        // limit of -1 means every title is joined, so the "..." truncation text never applies.
        List<DiagnosticDisplayDescription> displayDescriptionList2 = categoryItemResponse.getDisplayDescriptionList();
        if (displayDescriptionList2 != null) {
            DiagnosticDisplayDescription diagnosticDisplayDescription2 = (DiagnosticDisplayDescription) CollectionsKt.getOrNull(displayDescriptionList2, 1);
            if (diagnosticDisplayDescription2 != null) {
                List<DisplayDescription> descriptionDetailList2 = diagnosticDisplayDescription2.getDescriptionDetailList();
                if (descriptionDetailList2 != null) {
                    descriptionText = CollectionsKt.joinToString(descriptionDetailList2, "\n", "", "", -1, "...", DescriptionTitle.INSTANCE);
                }
            }
        }
        // Null when there is no second entry or that entry has no detail list, which clears any
        // text left from a previous item.
        description.setText(descriptionText);
        // The label reflects whether the service id is in the cart at bind time, which is why the
        // click handler rebinds the row after toggling.
        viewHolder.getAddToCartButton().setText(context.getText(CartManager2.Companion.getInstance().contains(Long.valueOf(categoryItemResponse.getServiceId())) ? R.string.lbl_remove : R.string.lbl_add_to_cart));
        // A discount is shown only when the gross price is strictly above the net price; equal
        // prices fall through to the else branch.
        if (categoryItemResponse.getGrossPrice() > categoryItemResponse.getNetPrice()) {
            TextView originalPrice = viewHolder.getOriginalPrice();
            String string = context.getString(R.string.lbl_string_rs);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(\n     …  R.string.lbl_string_rs)");
            // The gross price is turned into an integer with NumberUtils.doubleToCeilInt and
            // passed as the single argument of the rupee format string, then struck through in the
            // tertiary color.
            String format = String.format(string, Arrays.copyOf(new Object[]{Integer.valueOf(NumberUtils.doubleToCeilInt(Double.valueOf(categoryItemResponse.getGrossPrice())))}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            originalPrice.setText(StringUtilsKt.strikeThroughColored(format, AppActions.getColor(context, R.color.color_tertiary_500)));
            Intrinsics.checkNotNullExpressionValue(originalPrice, "this");
            UIExtensionsKt.setVisibility(originalPrice, View.VISIBLE);
            TextView discountPercentage = viewHolder.getDiscountPercentage();
            // The percentage comes from ProductPriceUtils.getDiscountPercent given the whole item,
            // followed by the literal text "% OFF".
            discountPercentage.setText(ProductPriceUtils.getDiscountPercent(categoryItemResponse) + "% OFF");
            Intrinsics.checkNotNullExpressionValue(discountPercentage, "this");
            UIExtensionsKt.setVisibility(discountPercentage, View.VISIBLE);
        } else {
            // Both the badge and the original price are hidden in this branch.
            TextView discountPercentage = viewHolder.getDiscountPercentage();
            Intrinsics.checkNotNullExpressionValue(discountPercentage, "viewHolder.textViewDiscountPercentage");
            UIExtensionsKt.setVisibility(discountPercentage, View.GONE);
            UIExtensionsKt.setVisibility(viewHolder.getOriginalPrice(), View.GONE);
        }
        TextView actualPrice = viewHolder.getActualPrice();
        String rupeeFormat = context.getString(R.string.lbl_string_rs);
        Intrinsics.checkNotNullExpressionValue(rupeeFormat, "context.getString(\n     …ring_rs\n                )");
        // The net price is shown on every bind, formatted in the same way as the original price.
        String netPriceText = String.format(rupeeFormat, Arrays.copyOf(new Object[]{Integer.valueOf(NumberUtils.doubleToCeilInt(Double.valueOf(categoryItemResponse.getNetPrice())))}, 1));
        Intrinsics.checkNotNullExpressionValue(netPriceText, "format(format, *args)");
        actualPrice.setText(netPriceText);
    }

    @Override
    public void onBindViewHolder(CheckupViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends CategoryItemResponse> list = this.categories;
        // The assertion holds because getItemCount returns 0 while the list is null, so
        // RecyclerView never asks to bind a position then.
        Intrinsics.checkNotNull(list);
        bindItem(holder, list.get(position));
    }

    @Override
    public CheckupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every row inflates item_new_our_health_checkups; viewType is ignored, so all rows share
        // this layout.
        return new CheckupViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_new_our_health_checkups));
    }
}
