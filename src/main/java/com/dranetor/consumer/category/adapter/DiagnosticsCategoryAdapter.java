/*
 * Category list that shows the diagnostics drawable as its placeholder and error icon.
 */
package com.dranetor.consumer.category.adapter;

import com.vijayadiagnostic.app.R;

public final class DiagnosticsCategoryAdapter extends CategoryAdapter {

    @Override
    protected int getDefaultImageResId() {
        return R.drawable.ic_diagnostics_32;
    }

}
