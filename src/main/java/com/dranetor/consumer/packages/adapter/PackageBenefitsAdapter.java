/*
 * Lists package benefits as rows with an alternating gradient background, an icon and a title.
 * setBenefits stores the list and redraws. Each bind picks the background by whether the row's
 * adapter position is even, then loads the icon through the application's Volley ImageLoader. The
 * same diagnostics drawable shows while the icon loads and when it fails.
 */
package com.dranetor.consumer.packages.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class PackageBenefitsAdapter extends RecyclerView.Adapter<PackageBenefitsAdapter.BenefitViewHolder> {

    private List<PackageResponse.Description> benefits;

    /**
     * Fetched once when the adapter is built and reused for every row.
     */
    @NonNull
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();

    public PackageBenefitsAdapter() {
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return null == benefits ? 0 : benefits.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        if (null != benefits) {
            holder.bindBenefit(benefits.get(position));
        }
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = UIExtensionsKt.inflateLayout(parent, R.layout.item_package_benefits_new);
        return new BenefitViewHolder(itemView);
    }

    /**
     * Stored as given; notifyDataSetChanged rebinds every row, which also recomputes each row's
     * background.
     */
    public final void setBenefits(List<PackageResponse.Description> benefits) {
        this.benefits = benefits;
        notifyDataSetChanged();
    }

    public final class BenefitViewHolder extends RecyclerView.ViewHolder {

        public BenefitViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up by id on each bind, since the holder keeps no view references.
         */
        public final void bindBenefit(@NonNull PackageResponse.Description description) {
            Context context = itemView.getContext();

            FrameLayout frameLayout = itemView.findViewById(R.id.frameLayout_package_benefits);

            Drawable backgroundDrawable;
            // Positions 0, 2 and 4 get the even drawable and 1, 3 and 5 the odd one, so
            // neighbouring rows always differ.
            if (NumberUtils.isEven(getAdapterPosition())) {
                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_dashboard_gradient_half_curve_even);
            } else {
                backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.bg_dashboard_gradient_half_curve_odd);
            }
            // Set on every bind, because a recycled view may still carry another row's background.
            frameLayout.setBackground(backgroundDrawable);

            ((NetworkImageView) itemView.findViewById(R.id.networkimageview_benefit)).setDefaultImageResId(R.drawable.ic_diagnostics_white_24);
            ((NetworkImageView) itemView.findViewById(R.id.networkimageview_benefit)).setErrorImageResId(R.drawable.ic_diagnostics_white_24);
            ((NetworkImageView) itemView.findViewById(R.id.networkimageview_benefit)).setImageUrl(ImageUrls.withDensitySuffix(description.getIcon()), imageLoader);
            ((TextView) itemView.findViewById(R.id.textview_benefits_title)).setText(description.getTitle());
        }
    }
}
