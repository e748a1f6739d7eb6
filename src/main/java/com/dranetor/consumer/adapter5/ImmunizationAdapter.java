/*
 * Binds immunization entries into the row layout supplied by BaseListAdapter. The title shows the
 * generic medicine name and the subtitle the follow-up date, and row backgrounds alternate.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;

import com.dranetor.consumer.advise.model.ImmunizationItem;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.product.model.BaseGenericMedicine;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import androidx.core.content.ContextCompat;

public final class ImmunizationAdapter extends BaseListAdapter<ImmunizationItem> {

    @Override
    public void bindItem(ImmunizationItem it, BaseViewHolder viewHolder, int position) {
        // Rows for which NumberUtils.isEven(position) holds get white, and the others get the
        // alternate advice color.
        viewHolder.getContainerView().setBackgroundColor(ContextCompat.getColor(
                viewHolder.getContainerView().getContext(),
                NumberUtils.isEven(position) ? R.color.color_white : R.color.color_advice_background_altr
        ));

        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is 14sp.
        viewHolder.getTitleView().setTextSize(2,14);
        UIExtensionsKt.setVisibility(viewHolder.getTitleView(), View.VISIBLE);

        BaseGenericMedicine it2 = it.getGenericMedicine();
        if (it2 != null) {
            viewHolder.getTitleView().setText(it2.getGenericMedicineName());
        } else {
            // Cleared explicitly so that a recycled row does not keep an earlier medicine name.
            viewHolder.getTitleView().setText("");
        }

        if (it.followupDate > 0) {
            UIExtensionsKt.setVisibility(viewHolder.getSubtitleView(), View.VISIBLE);
            viewHolder.getSubtitleView().setText(DateUtils2.formatDate(it.followupDate, "dd MMM yyyy"));
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so rows without a follow-up
            // date keep the same layout as rows with one.
            UIExtensionsKt.setVisibility(viewHolder.getSubtitleView(), View.INVISIBLE);
        }
    }
}
