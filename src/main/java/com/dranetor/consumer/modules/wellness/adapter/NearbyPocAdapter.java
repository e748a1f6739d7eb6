/*
 * Extends the popular services list adapter and passes true to its constructor. It overrides only
 * the two image resources the base adapter asks for, so the wellness list differs from the base
 * list in its placeholder and fallback pictures alone.
 */
package com.dranetor.consumer.modules.wellness.adapter;

import androidx.annotation.DrawableRes;

import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter;
import com.vijayadiagnostic.app.R;

/**
 * Nearby wellness centre list that uses wellness images as its placeholder and fallback.
 */
public final class NearbyPocAdapter extends PopularServicesAdapter {

    public NearbyPocAdapter() {
        super(true);
    }

    @DrawableRes
    @Override
    public int getPlaceholderResId() {
        return R.drawable.img_wellness_list_even;
    }

    @DrawableRes
    @Override
    public int getFallbackResId() {
        return R.drawable.img_wellness_list_odd;
    }
}
