/*
 * Lists service categories, each row showing a title-cased category name above a horizontal list
 * of that category's consultations. setCategories stores the map together with a list copy of its
 * keys, so that row positions map to category names. Each bind builds a fresh ServiceAdapter for
 * the row, fills it from the map entry for that name, and routes its book callback back through
 * this adapter's listener. Both fields stay null, and the list stays empty, until setCategories
 * receives a non-null map.
 */
package com.dranetor.consumer.phr.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.model.RiskProfileConsultations;
import com.vijayadiagnostic.app.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PackageCategoryAdapter extends RecyclerView.Adapter<PackageCategoryAdapter.CategoryViewHolder> {
    private Map<String, ? extends List<RiskProfileConsultations>> categories;
    private List<String> categoryNames;
    private ResultCallback<RiskProfileConsultations> listener;

    /**
     * Returns the listener field for the inner callback. Because it is read at click time, a
     * listener set after binding is still used.
     */
    public static final ResultCallback access$getListener$p(PackageCategoryAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        // A null map gives zero rows, so onBindViewHolder is not reached before setCategories.
        Map<String, ? extends List<RiskProfileConsultations>> map = this.categories;
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        List<String> list = this.categoryNames;
        if (list != null) {
            TextView titleView = holder.getTitleView();
            String str = list.get(position);
            // A null name leaves the title empty instead of passing null to toTitleCase.
            titleView.setText(str == null ? null : StringUtilsKt.toTitleCase(str));
            // A new ServiceAdapter on every bind means a recycled row never keeps the previous
            // category's services or callback.
            ServiceAdapter serviceAdapter = new ServiceAdapter();
            serviceAdapter.setListener(new ResultCallback<RiskProfileConsultations>() {
                @Override
                public void onResult(RiskProfileConsultations obj) {
                    // The tapped consultation is forwarded only when a listener is set; otherwise
                    // the tap is ignored.
                    ResultCallback<RiskProfileConsultations> listener = PackageCategoryAdapter.access$getListener$p(PackageCategoryAdapter.this);
                    if (listener == null) {
                        return;
                    }
                    listener.onResult(obj);
                }
            });
            Map<String, ? extends List<RiskProfileConsultations>> map = this.categories;
            // The name at this position is the map key. For example, with names ["lab","scan"],
            // position 1 shows the list stored under "scan".
            serviceAdapter.setServices(map == null ? null : map.get(list.get(position)));
            holder.getPackagesView().setLayoutManager(new LinearLayoutManager(holder.getPackagesView().getContext(), LinearLayoutManager.HORIZONTAL, false));
            holder.getPackagesView().setAdapter(serviceAdapter);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_serviceline_based_packages));
    }

    public final void setCategories(Map<String, ? extends List<RiskProfileConsultations>> map) {
        this.categories = map;
        Set<String> keySet = map == null ? null : map.keySet();
        // The keys are copied here at the same time the map is stored, so categoryNames indexes
        // line up with the map size that getItemCount reports.
        this.categoryNames = keySet == null ? null : kotlin.collections.CollectionsKt.toList(keySet);
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<RiskProfileConsultations> listener_) {
        this.listener = listener_;
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final RecyclerView packagesView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(com.dranetor.consumer.R.id.category_title_text_view);
            this.packagesView = (RecyclerView) itemView.findViewById(com.dranetor.consumer.R.id.packages_category_recycler_view);
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final RecyclerView getPackagesView() {
            return this.packagesView;
        }
    }
}
