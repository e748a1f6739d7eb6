/*
 * Lists discount items, each row with an apply control and a cancel icon, and tracks selection
 * through each item's own select flag. Tapping a row or its apply area clears every flag, sets the
 * tapped item's flag and tells the listener. The cancel icon clears every flag and reports null.
 * selectItem, clearSelection and setItemsAndSelect let the host drive selection from outside, and
 * getSelectedItem reads back the first flagged item. Because selection lives on the items
 * themselves, it survives rebinding, and updateApplyViews shows it on each bind.
 */
package com.dranetor.consumer.adapter6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.R;
import com.dranetor.consumer.basket.model.GenericDiscountItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class PackageDiscountAdapter extends RecyclerView.Adapter<PackageDiscountAdapter.DiscountViewHolder> {

    /**
     * Shared by the adapter and the click handlers of its holders; null means there are no rows.
     * The flags on these items are the only selection state.
     */
    private List<GenericDiscountItem> discountItems;

    /**
     * Optional; when it is null, selection changes still update the rows but nobody is told.
     */
    private SelectionListener listener;

    /**
     * Only unsets flags and never calls the listener, unlike the cancel icon. A null or empty list
     * still triggers a redraw.
     */
    public final void clearSelection() {
        if (this.discountItems != null) {
            Iterator it = this.discountItems.iterator();

            while (it.hasNext()) {
                GenericDiscountItem genericDiscountItem = (GenericDiscountItem) it.next();
                genericDiscountItem.setSelect(false);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Bit 1 of mask replaces isPackage with true and bit 2 replaces packageId with 0, whatever
     * values were passed; marker is unused. Example: mask 3 with (false, 7L) calls
     * selectItem(true, 0L), while mask 0 passes both values through unchanged.
     */
    public static void selectItemWithDefaults(
            PackageDiscountAdapter adapter, boolean isPackage, Long packageId, int mask, Object marker) {
        if ((mask & 1) != 0) {
            isPackage = true;
        }

        if ((mask & 2) != 0) {
            packageId = 0L;
        }

        adapter.selectItem(isPackage, packageId);
    }

    // Selects the item with the given id, or the first non-package item when isPackage is false.
    public final void selectItem(boolean isPackage, Long packageId) {
        // Flags already set on other items are left as they are; only the first match is switched
        // on.
        Iterable items = (Iterable) this.discountItems;
        Object item = null;

        if (discountItems != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (isPackage) {
                    long id = ((GenericDiscountItem) element).getId();
                    // With isPackage true and a null packageId nothing matches, so nothing is
                    // selected, but the rows still redraw.
                    if (packageId != null && id == packageId) {
                        item = element;
                        break;
                    }
                } else if (!((GenericDiscountItem) element).isPackage()) {
                    item = element;
                    break;
                }
            }
        }

        GenericDiscountItem found = (GenericDiscountItem) item;
        if (found != null) {
            found.setSelect(true);
        }

        this.notifyDataSetChanged();
    }

    // Reports the item with the given id to the listener, falling back to the first item.
    public final void setItemsAndSelect(Long packageId, List<GenericDiscountItem> items) {
        // Only reports the chosen item; no select flag is set here, so rows keep whatever flags
        // the new items carry.
        this.discountItems = items;
        this.notifyDataSetChanged();
        SelectionListener listener = this.listener;
        if (listener != null) {
            Iterable currentItems = (Iterable) this.discountItems;
            Object match = null;
            if (discountItems != null) {
                Iterator iterator = currentItems.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    long id = ((GenericDiscountItem) element).getId();
                    // Example: with ids [4, 9], packageId 9 reports the second item. packageId 5
                    // or null finds nothing and falls back to the first item, and an empty list
                    // reports null.
                    if (packageId != null && id == packageId) {
                        match = element;
                        break;
                    }
                }
            }

            GenericDiscountItem selected = (GenericDiscountItem) match;
            if (selected == null) {
                selected = this.discountItems != null ? (GenericDiscountItem) CollectionsKt.firstOrNull(this.discountItems) : null;
            }

            listener.onItemSelected(selected);
        }
    }

    @Override
    public int getItemCount() {
        List discountItems = this.discountItems;
        return discountItems == null ? 0 : discountItems.size();
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The row's look is taken from the item's flag on each bind, so a recycled view never
        // keeps another item's state.
        GenericDiscountItem item = (GenericDiscountItem) this.discountItems.get(position);
        holder.getNameView().setText(item.getTitle());
        View view = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
        this.updateApplyViews(view, item.isSelect());
    }

    @Override
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.vijayadiagnostic.app.R.layout.item_packages_avail_list, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new DiscountViewHolder(view);
    }

    /**
     * Returns the first flagged item in list order, or null when no item is flagged or the list is
     * null.
     */
    public final GenericDiscountItem getSelectedItem() {
        Iterable items = (Iterable) this.discountItems;
        Object selected = null;
        if (discountItems != null) {
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Object element = iterator.next();
                if (((GenericDiscountItem) element).isSelect()) {
                    selected = element;
                    break;
                }
            }
        }
        return (GenericDiscountItem)selected;
    }

    public final void setListener(SelectionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Takes a bare row view so the click handler can update the tapped row at once, before the
     * full redraw.
     */
    public final void updateApplyViews(View itemView, boolean isSelect) {
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        TextView nameView = itemView.findViewById(R.id.textview_apply_package);
        Intrinsics.checkNotNullExpressionValue(nameView, "itemView.textview_apply_package");
        // A selected row shows the cancel icon and hides the apply label.
        UIExtensionsKt.setVisibility(nameView, (isSelect) ? View.GONE : View.VISIBLE);
        ImageView cancelView = itemView.findViewById(R.id.imageView_cancel_package);
        Intrinsics.checkNotNullExpressionValue(cancelView, "itemView.imageView_cancel_package");
        UIExtensionsKt.setVisibility(cancelView, (isSelect) ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the chosen item, or null when the selection is cancelled or setItemsAndSelect finds
     * no items.
     */
    public interface SelectionListener {
        void onItemSelected(GenericDiscountItem genericDiscountItem);
    }

    public final class DiscountViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        /**
         * Kept only so a click can be attached that forwards to the row.
         */
        private FrameLayout applyLayout;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            TextView nameText = itemView.findViewById(R.id.textView_package_name);
            Intrinsics.checkNotNullExpressionValue(nameText, "itemView.textView_package_name");
            this.nameView = nameText;
            FrameLayout applyChanges = (FrameLayout) itemView.findViewById(R.id.flayout_apply_changes);
            Intrinsics.checkNotNullExpressionValue(applyChanges, "itemView.flayout_apply_changes");
            this.applyLayout = applyChanges;
            // Clearing every flag before setting one leaves exactly one item flagged, whatever
            // flags were set before.
            itemView.setOnClickListener(
                    v -> {
                        if (this.getAdapterPosition() > -1) {
                            Iterable it = PackageDiscountAdapter.this.discountItems;
                            if (PackageDiscountAdapter.this.discountItems != null) {
                                Iterator iterator = it.iterator();
                                while (iterator.hasNext()) {
                                    Object element = iterator.next();
                                    GenericDiscountItem discountItem = (GenericDiscountItem) element;
                                    discountItem.setSelect(false);
                                }
                            }
                            List items = PackageDiscountAdapter.this.discountItems;
                            Intrinsics.checkNotNull(items);
                            // getAdapterPosition is read at tap time, so the item matches the
                            // row's current place even after the list has changed.
                            GenericDiscountItem item = (GenericDiscountItem) items.get(
                                    (int) this.getAdapterPosition());
                            item.setSelect(true);
                            Intrinsics.checkNotNullExpressionValue(v, "it");
                            // Updates the tapped row right away; notifyDataSetChanged below then
                            // rebinds every row, so the previously selected row loses its cancel
                            // icon.
                            PackageDiscountAdapter.this.updateApplyViews(v, item.isSelect());
                            PackageDiscountAdapter.this.notifyDataSetChanged();
                            SelectionListener listener = PackageDiscountAdapter.this.listener;
                            if (listener != null) {
                                listener.onItemSelected(item);
                            }
                        }
                    });
            // Forwards to the row's own click, so applying runs the same selection path as tapping
            // the row.
            this.applyLayout.setOnClickListener(
                    v -> {
                        itemView.performClick();
                    });
            ((ImageView) itemView.findViewById(R.id.imageView_cancel_package))
                    .setOnClickListener(
                            v -> {
                                // Same guard as the row click: -1 means the holder has no adapter
                                // row.
                                if (this.getAdapterPosition() > -1) {
                                    Iterable it = PackageDiscountAdapter.this.discountItems;
                                    if (it != null) {
                                        Iterator iterator = it.iterator();
                                        while (iterator.hasNext()) {
                                            Object element = iterator.next();
                                            GenericDiscountItem discountItem = (GenericDiscountItem) element;
                                            discountItem.setSelect(false);
                                        }
                                    }
                                    PackageDiscountAdapter.this.notifyDataSetChanged();
                                    SelectionListener listener = PackageDiscountAdapter.this.listener;
                                    if (listener != null) {
                                        // Null tells the listener that no item is now selected.
                                        listener.onItemSelected((GenericDiscountItem)null);
                                    }
                                }
                            });
        }

        /**
         * Exposes the title view so onBindViewHolder can set its text without another
         * findViewById.
         */
        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
