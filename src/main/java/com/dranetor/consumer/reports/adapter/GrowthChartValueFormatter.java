/*
 * Formats the text drawn beside each growth-chart point, combining the point's date and value.
 */
package com.dranetor.consumer.reports.adapter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels a point as its x value read as epoch milliseconds in "dd MMM" form, then ", " and
 * entry.getY().
 */
public final class GrowthChartValueFormatter implements IValueFormatter {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());

    GrowthChartValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        StringBuilder sb = new StringBuilder();
        // A null entry falls back to epoch zero for the date and appends "null" for the value. For
        // example, an entry at a time on 5 March with y 12.5 prints "05 Mar, 12.5".
        sb.append(this.dateFormat.format(new Date(entry == null ? 0 : (long) entry.getX())));
        sb.append(", ");
        sb.append(entry == null ? null : entry.getY());
        return sb.toString();
    }
}
