// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws only a plain placeholder.
package com.github.mikephil.charting.utils;

/** The chart's drawing area. */
public class ViewPortHandler {
}
