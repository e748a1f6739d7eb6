/*
 * Shows diagnostic tests or packages as rows with a title, a patient-preparation note, prices and
 * add/remove cart icons. The screen hands in the list through setItems and sets flags and
 * listeners through the other setters. Each bind reads the shared cart to decide which icon to
 * show. A tap on add or remove updates the cart, tells the action listener and redraws only that
 * row, so the icons swap. A tap on the row opens its details. A tap on the preparation text goes
 * to a separate item listener.
 */
package com.dranetor.consumer.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.ProductPriceUtils;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.ServiceResponseWithSlot;
import com.vijayadiagnostic.app.R;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.DiagnosticTestHolder> {
    /**
     * Shared cart singleton, fetched once. Bind reads it and the click handlers change it, so the
     * icons follow cart membership by service id.
     */
    private final CartManager2 cartManager;
    /**
     * Stays null until setItems is called. Every reader treats null as an empty list. The adapter
     * keeps the caller's list reference.
     */
    private List<? extends CategoryItemResponse> items;
    private ResultCallback<CategoryItemResponse> itemListener;
    private CheckupActionListener actionListener;
    private boolean hasWellBeingResponse;
    /**
     * Starts true, so the add and remove icons show until the screen turns this off.
     */
    private boolean pocAvailable = true;
    private int mode;
    private int sortType;

    public PackageAdapter() {
        this.cartManager = CartManager2.Companion.getInstance();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final List<CategoryItemResponse> getItems() {
        // Unchecked cast of the wildcard list. Callers get the same list reference, or null before
        // setItems.
        return (List<CategoryItemResponse>) items;
    }

    /**
     * Has no bounds or null check. It relies on RecyclerView passing only positions below
     * getItemCount.
     */
    protected final ServiceResponseWithSlot getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DiagnosticTestHolder holder, int position) {
        holder.bind(getItemAt(position), position);
    }

    @NonNull
    @Override
    public DiagnosticTestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DiagnosticTestHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_new_diagnostic_test));
    }

    public void setEnabled(boolean value) { }

    public void setSelectedPosition(int selectedPosition) { }

    /**
     * Swaps the list reference and redraws every row without diffing.
     */
    public void setItems(List<? extends CategoryItemResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Whether the list is shown for one centre's services; read by the screen before binding.
     */
    public final void setHasWellBeingResponse(boolean hasWellBeingResponse) {
        this.hasWellBeingResponse = hasWellBeingResponse;
    }

    public final void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Whether a centre is chosen; without one the add and remove actions are hidden.
     */
    public final void setPocAvailable(Boolean pocAvailable) {
        // A null argument counts as available, so only an explicit false hides the icons. All rows
        // are redrawn because bind applies the flag.
        this.pocAvailable = pocAvailable == null || pocAvailable;
        notifyDataSetChanged();
    }

    /**
     * Visit type of the list: 1 for home collection, 0 for a visit to the centre.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setItemListener(ResultCallback<CategoryItemResponse> itemListener) {
        this.itemListener = itemListener;
    }

    public void setActionListener(CheckupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public final class DiagnosticTestHolder extends RecyclerView.ViewHolder {
        public DiagnosticTestHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the item by the holder's current position, not the position at bind time. If
         * the row has moved since it was bound, the tap still acts on the item now in it.
         * getOrNull returns null for NO_POSITION (-1) or an out-of-range index, and the tap is
         * then ignored.
         */
        private void onAddClick(PackageAdapter adapter, DiagnosticTestHolder holder, View v) {
            if (adapter.items == null)
                return;

            CategoryItemResponse selectedTest = CollectionsKt.getOrNull(adapter.items, holder.getAbsoluteAdapterPosition());
            if (selectedTest == null)
                return;

            adapter.cartManager.add(selectedTest.getServiceId());
            if (adapter.actionListener != null) {
                adapter.actionListener.onItemAdded(selectedTest);
            }

            // Re-runs bind for this row only. Bind reads the cart again and shows remove instead
            // of add.
            notifyItemChanged(holder.getAbsoluteAdapterPosition());
        }

        /**
         * Mirrors onAddClick but takes the service id out of the cart, so the row's next bind
         * shows add again.
         */
        private void onRemoveClick(PackageAdapter adapter, DiagnosticTestHolder holder, View v) {
            if (adapter.items == null)
                return;

            CategoryItemResponse selectedTest = CollectionsKt.getOrNull(adapter.items, holder.getAbsoluteAdapterPosition());
            if (selectedTest == null)
                return;

            adapter.cartManager.remove(selectedTest.getServiceId());
            if (adapter.actionListener != null) {
                adapter.actionListener.onItemRemoved(selectedTest);
            }

            notifyItemChanged(holder.getAbsoluteAdapterPosition());
        }

        /**
         * Uses the same position lookup but only reports a details request. The cart and the row
         * are left unchanged.
         */
        private void onItemClick(PackageAdapter adapter, DiagnosticTestHolder holder, View v) {
            if (adapter.items == null)
                return;

            CategoryItemResponse selectedTest = CollectionsKt.getOrNull(adapter.items, holder.getAbsoluteAdapterPosition());
            if (selectedTest == null)
                return;

            if (adapter.actionListener != null) {
                adapter.actionListener.onDetailsClicked(selectedTest);
            }
        }

        /**
         * Every view state is set on each call, with both branches of each check setting
         * visibility. This matters because holders are recycled, and a reused row would otherwise
         * keep the previous item's prices or icons.
         */
        public void bind(ServiceResponseWithSlot item, int position) {
            Context context = itemView.getContext();

            TextView textView = itemView.findViewById(R.id.textView_diagnostic_test_title);

            String serviceName = item.getServiceName();
            // Trims surrounding whitespace. A null name clears the title.
            textView.setText(serviceName == null ? null : StringsKt.trim((CharSequence) serviceName).toString());

            TextView description = itemView.findViewById(R.id.textView_patient_preparation_description);
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            // The span start is read before the append and the end after it, because arguments are
            // evaluated left to right. The bold then covers exactly the preparation heading: on
            // the empty builder with a 19-character heading, that is 0 to 19. Exclusive at the
            // end, so the newline and note appended next stay regular.
            spannableBuilder
                    .setSpan(new StyleSpan(Typeface.BOLD),
                            spannableBuilder.length(),
                            spannableBuilder
                                    .append(context.getString(R.string.title_patient_preparation)).length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableBuilder.append("\n");

            // Only the first note's title is shown. A null or empty list, or a null title, leaves
            // just the bold heading and a newline.
            List<AdviseDetailsResponse.Note> noteList = item.getNoteList();
            if (noteList != null) {
                AdviseDetailsResponse.Note masterNote = CollectionsKt.firstOrNull(noteList);
                if (masterNote != null) {
                    String titleString = masterNote.title;
                    spannableBuilder.append(titleString == null ? "" : titleString);
                }
            }
            description.setText(spannableBuilder);

            // The struck-through original price and the discount label appear only when the gross
            // price is strictly above the net price. For example, gross 500 and net 400 show both,
            // while equal prices hide both.
            if (item.getGrossPrice() > item.getNetPrice()) {
                String text = context.getString(R.string.lbl_string_rs);
                // The gross price goes through doubleToCeilInt before it is placed into the
                // currency string. The net price below is handled the same way.
                String format = String.format(text, NumberUtils.doubleToCeilInt(item.getGrossPrice()));
                ((TextView) itemView.findViewById(R.id.textview_diagnostic_original_price))
                        .setText(StringUtilsKt.strikeThroughColored(
                                format,
                                AppActions.getColor(context, R.color.color_tertiary_500)));
                UIExtensionsKt.setVisibility(
                        itemView.findViewById(R.id.textview_diagnostic_original_price), View.VISIBLE);

                ((TextView) itemView.findViewById(R.id.textView_diagnostic_discount_percentage))
                        .setText(ProductPriceUtils.getDiscountPercent(item) + "% OFF");
                UIExtensionsKt.setVisibility(
                        itemView.findViewById(R.id.textView_diagnostic_discount_percentage), View.VISIBLE);
            } else {
                UIExtensionsKt.setVisibility(
                        itemView.findViewById(R.id.textview_diagnostic_original_price), View.GONE);
                UIExtensionsKt.setVisibility(
                        itemView.findViewById(R.id.textView_diagnostic_discount_percentage), View.GONE);
            }
            ((TextView) itemView.findViewById(R.id.textview_diagnostic_actual_price)).setText(
                    String.format(itemView.findViewById(R.id.textview_diagnostic_actual_price)
                            .getContext().getString(R.string.lbl_string_rs),
                            NumberUtils.doubleToCeilInt(item.getNetPrice())));

            // Exactly one of add or remove is visible, depending on whether the cart holds this
            // service id.
            if (cartManager.contains(item.getServiceId())) {
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_add), View.GONE);
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_remove), View.VISIBLE);
            } else {
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_add), View.VISIBLE);
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_remove), View.GONE);
            }

            // The listeners are set again on each bind. The lambdas capture the holder rather than
            // the bound position, so the item is resolved when the tap happens.
            itemView.findViewById(R.id.image_view_add).
                    setOnClickListener(v ->
                            onAddClick(PackageAdapter.this, DiagnosticTestHolder.this, v));

            itemView.findViewById(R.id.image_view_remove).
                    setOnClickListener(v ->
                            onRemoveClick(PackageAdapter.this, DiagnosticTestHolder.this, v));

            // Taps on child views that have their own listeners, such as the icons and the
            // description, are handled by those views and do not reach this row listener.
            itemView.setOnClickListener(v ->
                    onItemClick(PackageAdapter.this, DiagnosticTestHolder.this, v));

            // The preparation text opens the full precautions of the row.
            description.setOnClickListener(v -> {
                // itemListener is read at tap time, so a listener set after binding still gets the
                // tap. Items that are not CategoryItemResponse are ignored.
                if (itemListener != null && item instanceof CategoryItemResponse) {
                    itemListener.onResult((CategoryItemResponse) item);
                }
            });
            // Without a chosen centre nothing can be added to the cart.
            if (!pocAvailable) {
                // These lines run after the cart check so they override it. Moving them above it
                // would let the cart state show an icon again.
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_add), View.GONE);
                UIExtensionsKt.setVisibility(itemView.findViewById(R.id.image_view_remove), View.GONE);
            }
        }
    }
}
