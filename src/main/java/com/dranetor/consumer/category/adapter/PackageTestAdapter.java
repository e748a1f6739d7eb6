/*
 * Read-only list of the tests in a package: each row shows one service name from the list passed
 * to setItems. The list is stored as given, each setItems redraws every row, and rows have no
 * click handling.
 */
package com.dranetor.consumer.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PackageTestAdapter extends RecyclerView.Adapter<PackageTestAdapter.PackageTestViewHolder> {

    /**
     * Null until setItems; getItemCount reports 0 then.
     */
    private List<? extends ServiceResponse> items;

    @Override
    public int getItemCount() {
        final List<? extends ServiceResponse> items = this.items;
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(PackageTestViewHolder holder, int position) {
        // getItemCount already prevents binding while the list is null; this check repeats that
        // guard.
        if (items != null)
            holder.bind(items.get(position));
    }

    @Override
    public PackageTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageTestViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_diagnostic_package_test));
    }

    public final class PackageTestViewHolder extends RecyclerView.ViewHolder {

        public PackageTestViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The title view is looked up on every bind; the holder caches no views.
         */
        public final void bind(ServiceResponse response) {
            ((TextView) itemView.findViewById(R.id.textview_test_title)).setText(response.getServiceName());
            ((TextView) itemView.findViewById(R.id.textview_test_title)).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public final void setItems(List<? extends ServiceResponse> response) {
        this.items = response;
        this.notifyDataSetChanged();
    }

}
