package com.dranetor.consumer.reports.adapter;

import e.c.a.a.d.i_2;
import e.c.a.a.d.k_2;
import e.c.a.a.f.c_2;
import e.c.a.a.h.d_2;

/**
 * Passes true to dataSet.Z when a value is selected and false when the selection is cleared.
 */
public final class ChartSelectionListener implements d_2 {
    final k_2 dataSet;

    ChartSelectionListener(k_2 dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public void a(i_2 entry, c_2 highlight) {
        this.dataSet.Z(true);

    }

    @Override
    public void b() {
        this.dataSet.Z(false);
    }

}
