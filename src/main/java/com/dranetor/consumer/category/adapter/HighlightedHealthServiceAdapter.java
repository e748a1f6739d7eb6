/*
 * Health-service adapter that marks every row as highlighted: after the base extras are bound, the
 * highlight badge is shown, the secondary and tertiary badges are hidden while keeping their
 * space, and the title gets a filled background with white text.
 */
package com.dranetor.consumer.category.adapter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.adapter.BaseHealthServiceAdapter;
import com.dranetor.consumer.adapter.BaseServiceAdapter.HealthServiceViewHolder;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

public final class HighlightedHealthServiceAdapter extends BaseHealthServiceAdapter {

    @Override
    public void bindExtras(HealthServiceViewHolder holder, HealthServiceResponse item){
        // Runs first so the settings below take precedence over anything the base class set on
        // these views.
        super.bindExtras(holder, item);
        UIExtensionsKt.setVisibility(holder.getHighlightBadge(), View.VISIBLE);
        UIExtensionsKt.setVisibility(holder.getSecondaryBadge(), View.INVISIBLE);
        UIExtensionsKt.setVisibility(holder.getTertiaryBadge(), View.INVISIBLE);
        holder.getTitleText().setBackgroundResource(R.drawable.shape_rectangle_colored_fill);
        holder.getTitleText().setTextColor(ContextCompat.getColor(holder.getTitleText().getContext(), R.color.white));
    }

}
