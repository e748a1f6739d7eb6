// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Turns a point's value into its label. */
public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
