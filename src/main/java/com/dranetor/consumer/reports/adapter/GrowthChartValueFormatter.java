package com.dranetor.consumer.reports.adapter;

import e.c.a.a.d.i_2;
import e.c.a.a.e.f_2;
import e.c.a.a.j.j_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels a point as its x value read as epoch milliseconds in "dd MMM" form, then ", " and
 * entry.d().
 */
public final class GrowthChartValueFormatter implements f_2 {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

    GrowthChartValueFormatter() {
    }

    @Override
    public String a(float value, i_2 entry, int dataSetIndex, j_2 viewPortHandler) {
        StringBuilder sb = new StringBuilder();
        // A null entry formats time 0 and appends "null" after the comma.
        sb.append(this.dateFormat.format(new Date(entry == null ? 0 : (long) entry.h())));
        sb.append(", ");
        sb.append(entry == null ? null : entry.d());
        return sb.toString();
    }
}
