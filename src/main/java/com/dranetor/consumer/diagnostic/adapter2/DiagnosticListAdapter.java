/*
 * Overrides only the layout hook, so binding, cart toggling and listener calls all come unchanged
 * from MostBookedAdapter.
 */
package com.dranetor.consumer.diagnostic.adapter2;

import com.vijayadiagnostic.app.R;

/**
 * The dashboard's health checkup row: the same cells and cart toggle as the most booked tests, in
 * the checkup card layout.
 */
public final class DiagnosticListAdapter extends MostBookedAdapter {
    @Override
    protected int getLayoutId() {
        return R.layout.item_dashboard_health_checkup;
    }
}
