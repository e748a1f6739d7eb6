/*
 * Binds a medicine into the base list's title and subtitle, with both texts built by PharmacyText;
 * the naming mode is fixed per adapter at construction. The dose label must not be null, since
 * isEmpty is called on it, and an empty label hides the subtitle.
 */
package com.dranetor.consumer.adapter5;

import android.view.View;

import com.dranetor.consumer.advise.text.PharmacyText;
import com.dranetor.consumer.product.model.Pharmacy;

/**
 * Prescribed medicines: the name (brand name when useProductName, else strength, form and
 * generic name) over the dose pattern such as "1-0-1".
 */
public final class PharmacyListAdapter extends BaseListAdapter<Pharmacy> {

    private final boolean useProductName;

    public PharmacyListAdapter(boolean useProductName) {
        this.useProductName = useProductName;
    }

    @Override
    public void bindItem(Pharmacy item, BaseViewHolder viewHolder, int position) {
        viewHolder.getTitleView().setVisibility(View.VISIBLE);
        viewHolder.getTitleView().setText(PharmacyText.productDisplayName(item, useProductName));
        String dose = PharmacyText.doseLabel(item);
        viewHolder.getSubtitleView().setVisibility(dose.isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.getSubtitleView().setText(dose);
    }
}
