// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Settings of an axis. */
public abstract class AxisBase extends ComponentBase {
    protected final List<LimitLine> limitLines = new ArrayList<>();
    protected IAxisValueFormatter valueFormatter;
    protected Float axisMinimum;
    protected Float axisMaximum;
    protected int axisLineColor;
    protected float axisLineWidth = 1f;
    protected boolean centerAxisLabels;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float[] gridDash;

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    /** Whether the caller set the minimum. */
    public boolean isAxisMinCustom() {
        return axisMinimum != null;
    }

    /** Whether the caller set the maximum. */
    public boolean isAxisMaxCustom() {
        return axisMaximum != null;
    }

    /** The minimum the caller set, or 0. */
    public float getAxisMinimum() {
        // When no minimum was set this stub returns 0, unlike MPAndroidChart, which returns the
        // minimum it worked out from the data.
        return axisMinimum != null ? axisMinimum : 0f;
    }

    /** The maximum the caller set, or 0. */
    public float getAxisMaximum() {
        return axisMaximum != null ? axisMaximum : 0f;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        // Unlike MPAndroidChart, setting a granularity here does not also turn granularity on.
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        // The count is kept as given, while MPAndroidChart clamps it to 2 through 25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[] {lineLength, spaceLength, phase};
    }
}
