/*
 * Lists the tests a user has selected, one numbered row per CategoryItemResponse with its price,
 * the patient names linked to it and an optional delete icon. updateData replaces the rows and the
 * test-to-patient map together and redraws the whole list; each bind reads the listener, the map
 * and the deletable flag from the adapter at that moment. Rows alternate white and gray by
 * position, and a row whose net price is not above zero is shown disabled.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.helpers.AppActions;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NotifyDataSetChanged")
public final class SelectedTestsAdapter extends RecyclerView.Adapter<SelectedTestsAdapter.SelectedTestViewHolder> {

    private List<? extends CategoryItemResponse> items;
    private CheckupActionListener listener;
    private Map<CategoryItemResponse, ? extends List<String>> patientNamesByTest;
    /**
     * Decides whether rows show the delete icon; only Boolean.TRUE does, so null behaves like
     * false.
     */
    private final Boolean deletable;

    public SelectedTestsAdapter(Boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Bit 1 of mask set means the caller omitted deletable, which then defaults to FALSE.
     */
    public SelectedTestsAdapter(Boolean deletable, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Boolean.FALSE : deletable);
    }

    /**
     * Mask bit 1 drops the items argument and bit 2 drops the map, passing null for each dropped
     * one.
     */
    public static void updateData$default(SelectedTestsAdapter adapter, List items, Map patientNamesByTest,
                                          int mask, Object unused) {
        adapter.updateData((mask & 1) != 0 ? null : items, (mask & 2) != 0 ? null : patientNamesByTest);
    }

    public final Boolean getDeletable() {
        return deletable;
    }

    public final void updateData(List<? extends CategoryItemResponse> items,
                                 Map<CategoryItemResponse, ? extends List<String>> patientNamesByTest) {
        // Without an explicit list the tests are taken from the map keys
        if (items == null) {
            if (patientNamesByTest != null) {
                Set<CategoryItemResponse> keys = patientNamesByTest.keySet();
                if (keys != null) {
                    // Row order then follows the map's key iteration order, e.g. insertion order
                    // for a LinkedHashMap.
                    items = CollectionsKt.toList(keys);
                } else {
                    items = null;
                }
            } else {
                items = null;
            }
        }
        // When both arguments are null the list becomes null and the adapter shows zero rows.
        this.items = items;
        this.patientNamesByTest = patientNamesByTest;
        notifyDataSetChanged();
    }

    public final void setListener(CheckupActionListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectedTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedTestViewHolder(
                UIExtensionsKt.inflateLayout(parent, R.layout.item_selected_diagnostic_tests));
    }

    @Override
    public void onBindViewHolder(SelectedTestViewHolder holder, int position) {
        List<? extends CategoryItemResponse> items = this.items;
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> items = this.items;
        return items == null ? 0 : items.size();
    }

    /**
     * Even positions get white and odd ones gray, so positions 0, 1, 2 come out white, gray,
     * white.
     */
    private final int resolveRowColor(int position) {
        if (NumberUtils.isEven(position)) {
            return R.color.color_white;
        }
        return R.color.color_gray_shade_list;
    }

    public final class SelectedTestViewHolder extends RecyclerView.ViewHolder {

        public SelectedTestViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressLint("SetTextI18n")
        public final void bind(CategoryItemResponse item, int position) {
            Context context = itemView.getContext();
            // The background is set on every bind because recycled views would otherwise keep the
            // colour of their earlier position.
            itemView.setBackgroundColor(AppActions.getColor(context, resolveRowColor(position)));
            ((TextView) itemView.findViewById(R.id.textview_test_name))
                    .setText((position + 1) + ". " + item.getServiceName());
            TextView priceView = itemView.findViewById(R.id.textview_test_price);
            String priceFormat = ((TextView) itemView.findViewById(R.id.textview_test_price)).getContext()
                    .getString(R.string.lbl_string_rs);
            // The gross price goes through NumberUtils.doubleToCeilInt and is inserted as an
            // Integer into the lbl_string_rs format.
            priceView.setText(String.format(priceFormat,
                    Integer.valueOf(NumberUtils.doubleToCeilInt(Double.valueOf(item.getGrossPrice())))));

            ((ImageView) itemView.findViewById(R.id.imageview_delete)).setOnClickListener(view -> {
                // The listener is read when the icon is clicked, not when the row is bound, so a
                // later setListener still takes effect.
                CheckupActionListener listener = SelectedTestsAdapter.this.listener;
                if (listener != null) {
                    listener.onItemRemoved(item);
                }
            });

            Map<CategoryItemResponse, ? extends List<String>> patientNamesByTest =
                    SelectedTestsAdapter.this.patientNamesByTest;
            Collection<String> patientNames;
            // A null map yields null names, while a map without an entry for this test yields an
            // empty list; both end up hiding the patient-name view.
            if (patientNamesByTest == null) {
                patientNames = null;
            } else {
                List<String> names = patientNamesByTest.get(item);
                patientNames = names == null ? new ArrayList<>() : names;
            }

            // With names present they are joined with a comma and a space, e.g. two names give
            // "first, second", and the view is made visible.
            if (!(patientNames == null || patientNames.isEmpty())) {
                ((TextView) itemView.findViewById(R.id.textview_patient_name))
                        .setText(CollectionsKt.joinToString(patientNames, ", ", "", "", -1, "...", null));
                UIExtensionsKt.setViewVisibility((TextView) itemView.findViewById(R.id.textview_patient_name),
                        View.VISIBLE);
            } else {
                UIExtensionsKt.setViewVisibility((TextView) itemView.findViewById(R.id.textview_patient_name),
                        View.GONE);
            }

            UIExtensionsKt.visibleOrGone((ImageView) itemView.findViewById(R.id.imageview_delete),
                    Boolean.TRUE.equals(getDeletable()));

            // The whole row is enabled only when the net price is above 0.0, so zero-priced tests
            // appear disabled.
            UIExtensionsKt.setEnabledState(itemView, item.getNetPrice() > 0.0);
        }
    }
}
