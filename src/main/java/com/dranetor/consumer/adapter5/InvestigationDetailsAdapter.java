/*
 * Binds each investigation row as a single text line with its service name, and alternates the row
 * background by position between white and an alternate advice color.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;
import androidx.core.content.ContextCompat;

import com.dranetor.consumer.advise.model.InvestigationDetails;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class InvestigationDetailsAdapter extends BaseListAdapter<InvestigationDetails> {
    @Override
    public void bindItem(InvestigationDetails it, BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(it, "it");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Rows where NumberUtils.isEven(position) holds get color_white and the rest get
        // color_advice_background_altr, so neighbouring rows differ.
        viewHolder.getContainerView().setBackgroundColor(ContextCompat.getColor(viewHolder.getContainerView().getContext(), NumberUtils.isEven(position) ? R.color.color_white : R.color.color_advice_background_altr));
        UIExtensionsKt.setVisibility(viewHolder.getTextView(), View.VISIBLE);
        // setPadding takes pixels, so the sides become 16px at any screen density while top and
        // bottom keep their current values.
        viewHolder.getTextView().setPadding(16, viewHolder.getTextView().getPaddingTop(), 16, viewHolder.getTextView().getPaddingBottom());
        viewHolder.getTextView().setText(it.getServiceName());
    }
}
