/*
 * Specialises PopularServicesAdapter by passing true to its constructor and supplying the even-row
 * and odd-row diagnostics list images as its placeholder and fallback resources.
 */
package com.dranetor.consumer.diagnostic.adapter;

import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter;
import com.vijayadiagnostic.app.R;

public final class AlternatingRowAdapter extends PopularServicesAdapter {

    public AlternatingRowAdapter() {
        super(true);
    }

    @Override
    public int getPlaceholderResId() {
        return R.drawable.img_diagnostics_list_even;
    }

    @Override
    public int getFallbackResId() {
        return R.drawable.img_diagnostics_list_odd;
    }
}
