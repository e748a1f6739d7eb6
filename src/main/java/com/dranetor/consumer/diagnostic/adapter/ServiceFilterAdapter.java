/*
 * Shows a horizontal strip of services as selectable chips, with checked state taken from a shared
 * map of category ids. bind derives each chip's checked flag and colors from whether its id is a
 * key in that map. A click adds or removes the id, flips the flag, reports the clicked service
 * through the ResultCallback and rebinds all rows. Because every strip built by
 * DepartmentFilterAdapter gets the same map, they all read the same selection.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class ServiceFilterAdapter extends RecyclerView.Adapter<ServiceFilterAdapter.ServiceFilterViewHolder> {
    /**
     * Only whether a key is present matters; every value written here is 1. The caller owns the
     * map, and this adapter changes it in place.
     */
    private HashMap<Long, Integer> selectedCategoryIds;
    private List<? extends ServiceResponse> items;
    private ResultCallback<ServiceResponse> listener;

    public ServiceFilterAdapter() {
    }

    @Override
    public int getItemCount() {
        List<? extends ServiceResponse> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Both are stored by reference, not copied, and then every row is rebound.
     */
    public final void updateData(HashMap<Long, Integer> ids, List<? extends ServiceResponse> services) {
        this.selectedCategoryIds = ids;
        this.items = services;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ServiceFilterViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends ServiceResponse> list = this.items;
        if (list != null) {
            holder.bind(list.get(position));
        }
    }

    @Override
    public ServiceFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ServiceFilterViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_diagnostic_filter));
    }

    public final void setListener(ResultCallback<ServiceResponse> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final class ServiceFilterViewHolder extends RecyclerView.ViewHolder {
        public ServiceFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(ServiceFilterAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(ServiceResponse response) {
            Intrinsics.checkNotNullParameter(response, "response");
            ServiceFilterAdapter adapter = ServiceFilterAdapter.this;
            ServiceFilterViewHolder holder = this;
            // The click listener is set again on each bind, so it captures the item now in this
            // row.
            itemView.setOnClickListener(view ->
                    onCategoryClicked(adapter, response, response, holder, view)
            );
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_category_title)).setText(response.getCategoryName());
            Context context = ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_category_title)).getContext();

            HashMap selectedIds = selectedCategoryIds;
            // Recomputed from the map on every bind, overwriting any flag the item carried; with a
            // null map, every chip shows unchecked.
            response.setChecked(selectedIds != null && selectedIds.containsKey(response.getCategoryId()));

            // Checked chips get the filled shape with white text; unchecked chips get the outlined
            // shape with black text.
            if (response.isChecked()) {
                itemView.setBackgroundResource(R.drawable.shape_rectangle_colored_fill);
                ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_category_title)).setTextColor(ContextCompat.getColor(context, R.color.color_white));
            } else {
                itemView.setBackgroundResource(R.drawable.shape_rectangle_transparent_colored_fill);
                ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_category_title)).setTextColor(ContextCompat.getColor(context, R.color.color_text_black));
            }
        }

        private static final void onCategoryClicked(ServiceFilterAdapter adapter, ServiceResponse response, ServiceResponse boundItem, ServiceFilterViewHolder holder, View view) {
            Integer value;
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(response, "$response");
            Intrinsics.checkNotNullParameter(boundItem, "$this_with");
            Intrinsics.checkNotNullParameter(holder, "this$1");

            // Toggle the category in the shared selection map
            HashMap selectedIds = adapter.selectedCategoryIds;
            // Toggle rule: an id already in the map is removed, otherwise it is added with value
            // 1. For example, clicking category 7 twice leaves the map as it was.
            boolean isAlreadySelected = selectedIds != null && selectedIds.containsKey(response.getCategoryId());
            HashMap shortlistedIds = adapter.selectedCategoryIds;
            if (isAlreadySelected) {
                if (shortlistedIds != null) {
                    value = (Integer) shortlistedIds.remove(response.getCategoryId());
                }
            } else if (shortlistedIds != null) {
                value = (Integer) shortlistedIds.put(response.getCategoryId(), 1);
            }

            // The item's own flag is flipped to match, though the rebind below recomputes it from
            // the map anyway.
            boundItem.setChecked(!boundItem.isChecked());
            // The callback is skipped when the holder has no position (-1), such as while it is
            // being removed.
            if (holder.getAdapterPosition() > -1) {
                ResultCallback callback = adapter.listener;
                if (callback != null) {
                    List list = adapter.items;
                    Intrinsics.checkNotNull(list);
                    callback.onResult(list.get(holder.getAdapterPosition()));
                }
            }
            // Rebinds all rows so every chip's colors follow the updated map.
            adapter.notifyDataSetChanged();
        }
    }
}
