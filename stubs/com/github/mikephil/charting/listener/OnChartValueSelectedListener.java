// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Hears when a point is selected or the selection is cleared. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
