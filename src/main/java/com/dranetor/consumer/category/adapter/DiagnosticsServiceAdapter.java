/*
 * Provider list that shows the diagnostics drawable as its default and error logo.
 */
package com.dranetor.consumer.category.adapter;

import com.vijayadiagnostic.app.R;

public class DiagnosticsServiceAdapter extends WellBeingServiceAdapter {

    @Override
    protected int getDefaultImageResId() {
        return R.drawable.ic_diagnostics_32;
    }

}
