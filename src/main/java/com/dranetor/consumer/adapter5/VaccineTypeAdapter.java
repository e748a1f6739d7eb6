/*
 * Lists the vaccine types of one ImmunizationVaccineItem; each row shows the type title and a
 * nested list of its doses. Every bind gives the row's inner RecyclerView a new
 * LinearLayoutManager and a new VaccineDoseAdapter for that type, so dose rows never carry over
 * from another type. setItem replaces the item and redraws all rows. With no item or no type list,
 * the list is empty.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.ImmunizationVaccineItem;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VaccineTypeAdapter extends RecyclerView.Adapter<VaccineTypeAdapter.VaccineTypeViewHolder> {
    private ImmunizationVaccineItem item;

    public final class VaccineTypeViewHolder extends RecyclerView.ViewHolder {
        public VaccineTypeViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(VaccineTypeAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Looks up the child views through findViewById on every bind rather than caching them in
         * the holder.
         */
        public final void bindVaccineType(ImmunizationVaccineItem.VaccineType vaccineType) {
            Intrinsics.checkNotNullParameter(vaccineType, "vaccineType");
            ((TextView) this.itemView.findViewById(com.dranetor.consumer.R.id.textview_vaccine_name)).setText(vaccineType.title);
            ((RecyclerView) this.itemView.findViewById(com.dranetor.consumer.R.id.recyclerview_vaccine)).setLayoutManager(new LinearLayoutManager(((RecyclerView) this.itemView.findViewById(com.dranetor.consumer.R.id.recyclerview_vaccine)).getContext()));
            // The dose adapter receives the same VaccineType object taken from the outer item's
            // list, so dates picked in the dose rows land in that item.
            VaccineDoseAdapter adapter = new VaccineDoseAdapter();
            adapter.setVaccineType(vaccineType);
            ((RecyclerView) this.itemView.findViewById(com.dranetor.consumer.R.id.recyclerview_vaccine)).setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no item has been set or its vaccineTypeList is null.
        List<ImmunizationVaccineItem.VaccineType> vaccineTypeList;
        ImmunizationVaccineItem it = this.item;
        int count = 0;
        if (it != null && (vaccineTypeList = it.vaccineTypeList) != null) {
            count = vaccineTypeList.size();
        }
        return count;
    }

    public final ImmunizationVaccineItem getItem() {
        return this.item;
    }

    @Override
    public void onBindViewHolder(VaccineTypeViewHolder holder, int position) {
        List<ImmunizationVaccineItem.VaccineType> vaccineList;
        Intrinsics.checkNotNullParameter(holder, "holder");
        ImmunizationVaccineItem it = this.item;
        // Uses the same null checks as getItemCount, so get(position) is only reached on the list
        // whose size set the row count.
        if (!(it == null || (vaccineList = it.vaccineTypeList) == null)) {
            ImmunizationVaccineItem.VaccineType vaccineType = vaccineList.get(position);
            Intrinsics.checkNotNullExpressionValue(vaccineType, "vaccineList[position]");
            holder.bindVaccineType(vaccineType);
        }
    }

    @Override
    public VaccineTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new VaccineTypeViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_vaccine_type_new));
    }

    /**
     * item must be non-null; notifyDataSetChanged rebuilds every row, and with it every nested
     * dose adapter.
     */
    public final void setItem(ImmunizationVaccineItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        notifyDataSetChanged();
    }
}
