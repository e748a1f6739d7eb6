/*
 * Shows a vertical list of categories, each with a horizontal strip of its sub-services that can
 * be toggled as filters. Every row gets its own ServiceFilterAdapter, but they all share the one
 * selectedIds map given to updateData, so a toggle in any row is recorded in that caller-owned
 * map. When a service is toggled, the inner adapter calls back here. This adapter then passes the
 * category at the row's current position, plus the toggled service, to the
 * OnServiceCheckedListener.
 */
package com.dranetor.consumer.diagnostic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class DepartmentFilterAdapter extends RecyclerView.Adapter<DepartmentFilterAdapter.CategoryFilterViewHolder> {
    /**
     * The same map instance the caller passed in; inner adapters change it in place, and it is
     * never copied here.
     */
    private HashMap<Long, Integer> selectedIds;
    private List<? extends CategoryItemResponse> items;
    private DepartmentFilterAdapter.OnServiceCheckedListener listener;

    @Override
    public int getItemCount() {
        List<? extends CategoryItemResponse> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public final void updateData(HashMap<Long, Integer> shortlistedTestIds,
                                 List<? extends CategoryItemResponse> items) {
        this.selectedIds = shortlistedTestIds;
        this.items = items;
        // Rebinds every category row, which also builds new inner adapters from the new map and
        // lists.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryFilterViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends CategoryItemResponse> list = this.items;
        if (list != null) {
            holder.bind(list.get(position));
        }
    }

    @Override
    public CategoryFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new CategoryFilterViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_group_filter));
    }

    public final void setListener(DepartmentFilterAdapter.OnServiceCheckedListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final class CategoryFilterViewHolder extends RecyclerView.ViewHolder {
        public CategoryFilterViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(DepartmentFilterAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(CategoryItemResponse response) {
            Intrinsics.checkNotNullParameter(response, "response");
            DepartmentFilterAdapter categoryFilterAdapter = DepartmentFilterAdapter.this;
            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_diagnostic_filter_type)).setText(response.getCategoryName());

            // A new inner adapter and listener are made on every bind, so a recycled row drops the
            // previous category's services and callback.
            ServiceFilterAdapter serviceFilterAdapter = new ServiceFilterAdapter();
            RecyclerView recylerview_category = itemView.findViewById(com.dranetor.consumer.R.id.recylerview_category);
            // Orientation 0 is horizontal, giving the sub-services a side-scrolling strip.
            recylerview_category.setLayoutManager(new LinearLayoutManager(recylerview_category.getContext(), 0, false));
            // Nested scrolling is turned off so the inner strip does not take part in nested
            // scrolling with the outer list.
            recylerview_category.setNestedScrollingEnabled(false);
            recylerview_category.setAdapter(serviceFilterAdapter);
            serviceFilterAdapter.updateData(categoryFilterAdapter.selectedIds, response.getSubServiceList());
            serviceFilterAdapter.setListener(new ResultCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse obj) {
                    Intrinsics.checkNotNullParameter(obj, "obj");
                    // getAdapterPosition returns -1 (NO_POSITION) when the row is detached or
                    // being removed; this check keeps -1 from being used as an index into items.
                    if (CategoryFilterViewHolder.this.getAdapterPosition() > -1) {
                        // With a null listener, the toggle is still stored in the shared map, but
                        // nobody is told.
                        DepartmentFilterAdapter.OnServiceCheckedListener listener = categoryFilterAdapter.listener;
                        if (listener != null) {
                            List list = categoryFilterAdapter.items;
                            Intrinsics.checkNotNull(list);
                            listener.onSelectionChanged((ServiceResponse) list.get(CategoryFilterViewHolder.this.getAdapterPosition()), obj);
                        }
                    }
                }
            });
        }
    }


    public interface OnServiceCheckedListener {
        void onSelectionChanged(ServiceResponse hSCategoryItem, ServiceResponse hSCategorySubItem);
    }
}
