/*
 * RecyclerView adapter that shows a package's benefits, one row per benefit with its title above
 * its features, one feature per line. setBenefits keeps the caller's list and redraws every row. A
 * null list counts as zero rows. Each new row inflates layout_item_benefits, and BenefitViewHolder
 * looks up its two text views once so that each bind only sets text.
 */
package com.dranetor.consumer.packages.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder> {

    private List<PackageResponse.Benefit> benefits;

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called until setBenefits
        // supplies a list.
        return benefits == null ? 0 : benefits.size();
    }

    private final String formatFeatures(List<String> features) {
        // The features are joined with "\n" and no prefix or postfix. The limit of -1 turns off
        // truncation, so "..." never appears. For example, ["X-ray", "ECG"] becomes "X-ray\nECG".
        // Null features give "", and adding "" with stringPlus leaves the text unchanged.
        return Intrinsics.stringPlus(features == null ? "" : CollectionsKt.joinToString(features, "\n", "", "", -1, "...", null), "");
    }

    @Override
    public void onBindViewHolder(BenefitViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<PackageResponse.Benefit> list = benefits;
        PackageResponse.Benefit benefit;
        // A null benefit sets the title to null and the details to "", which clears the views of a
        // recycled row.
        if (list == null) {
            benefit = null;
        } else {
            benefit = list.get(i);
        }
        holder.getTitleView().setText(benefit == null ? null : benefit.getTitle());
        holder.getDetailsView().setText(formatFeatures(benefit == null ? null : benefit.getFeatures()));
    }

    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new BenefitViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.layout_item_benefits));
    }

    public final void setBenefits(List<PackageResponse.Benefit> benefits) {
        // Stores the list reference the caller passed in. notifyDataSetChanged then rebinds every
        // visible row.
        this.benefits = benefits;
        notifyDataSetChanged();
    }
    public final class BenefitViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView detailsView;

        public BenefitViewHolder(View view) {
            super(view);
            // The checkNotNullExpressionValue calls throw right away if the inflated layout lacks
            // either id, instead of failing later during a bind.
            TextView textView = view.findViewById(com.dranetor.consumer.R.id.textView_benefitTitle);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.textView_benefitTitle");
            titleView = textView;
            TextView textView2 = view.findViewById(com.dranetor.consumer.R.id.textView_benefitDetails);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.textView_benefitDetails");
            detailsView = textView2;
        }

        public final TextView getDetailsView() {
            return detailsView;
        }

        public final TextView getTitleView() {
            return titleView;
        }
    }
}
