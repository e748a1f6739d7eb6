/*
 * Subclasses CategoryAdapter only to supply the wellness services drawable as its default image.
 */
package com.dranetor.consumer.category.adapter;

import com.vijayadiagnostic.app.R;

public final class WellnessServicesIconItem extends CategoryAdapter {
    public WellnessServicesIconItem() {
        super();
    }

    @Override
    protected int getDefaultImageResId() {
        return R.drawable.ic_wellness_services_32;
    }
}
