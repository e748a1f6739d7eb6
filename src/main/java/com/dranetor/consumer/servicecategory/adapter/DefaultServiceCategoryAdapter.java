/*
 * Shows well-being services with ic_dashboard_service_default_40 as the default image, and hides
 * the selection radio and package count of the base adapter.
 */
package com.dranetor.consumer.servicecategory.adapter;

import android.view.View;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.category.adapter.WellBeingServiceAdapter;
import com.vijayadiagnostic.app.R;

import org.jetbrains.annotations.NotNull;

public final class DefaultServiceCategoryAdapter extends WellBeingServiceAdapter {
    @Override
    protected int getDefaultImageResId() {
        return R.drawable.ic_dashboard_service_default_40;
    }

    @Override
    public void onBindViewHolder(@NotNull WellBeingServiceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // These run after the base binding, so they override any visibility it set.
        UIExtensionsKt.setVisibility(holder.getSelectRadio(), View.GONE);
        UIExtensionsKt.setVisibility(holder.getPackageCountText(), View.GONE);
    }
}
