/*
 * Lists a package's tests as title rows with alternating gradient backgrounds. setTests stores the
 * list and redraws. Each bind sets the title and picks the even or odd background from the row's
 * adapter position.
 */
package com.dranetor.consumer.packages.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PackageTestsAdapter extends RecyclerView.Adapter<PackageTestsAdapter.TestViewHolder> {

    /**
     * Null until setTests runs, which gives zero rows.
     */
    private List<PackageResponse.Description> tests;

    public PackageTestsAdapter() {
        // The returned loader is not kept
        HSApplication.getInstance().getImageLoader();
    }

    @Override
    public int getItemCount() {
        return null == tests ? 0 : tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        if (null != tests) {
            holder.bind(tests.get(position));
        }
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not used.
        View itemView = UIExtensionsKt.inflateLayout(parent, R.layout.item_package_test);
        return new TestViewHolder(itemView);
    }

    public final void setTests(List<PackageResponse.Description> tests) {
        this.tests = tests;
        // notifyDataSetChanged rebinds every row, so backgrounds are recomputed for the new order.
        notifyDataSetChanged();
    }

    public final class TestViewHolder extends RecyclerView.ViewHolder {

        public TestViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up by id on each bind, since the holder keeps no references.
         */
        public final void bind(@NonNull PackageResponse.Description description) {

            Context context = itemView.getContext();

            LinearLayout linearLayout = itemView.findViewById(R.id.llayout_package_test);

            Drawable backgroundDrawable;
            // Even positions 0, 2 and 4 take the even gradient and odd ones the odd gradient,
            // alternating down the list.
            if (NumberUtils.isEven(getAdapterPosition())) {
                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.background_dashboard_gradient_even);
            } else {
                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.background_dashboard_gradient_odd);
            }
            // Set on every bind, because a recycled row may still hold the other background.
            linearLayout.setBackground(backgroundDrawable);

            ((TextView) itemView.findViewById(R.id.textview_test_title)).setText(description.getTitle());
        }
    }
}
