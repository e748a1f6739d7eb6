/*
 * Reuses the popular-services list adapter, constructed with its flag set to true, and supplies
 * two hospital list drawables: one as the image placeholder and one as the fallback.
 */
package com.dranetor.consumer.category.adapter;

import androidx.annotation.DrawableRes;

import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter;
import com.vijayadiagnostic.app.R;

public final class HospitalListAdapter extends PopularServicesAdapter {

    public HospitalListAdapter() {
        super(true);
    }

    @DrawableRes
    @Override
    public int getPlaceholderResId() {
        return R.drawable.img_hospital_list_even;
    }

    @DrawableRes
    @Override
    public int getFallbackResId() {
        return R.drawable.img_hospital_list_odd;
    }

}
