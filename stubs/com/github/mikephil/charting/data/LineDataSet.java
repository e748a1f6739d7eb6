// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** A labelled line of entries and how it is drawn. */
public class LineDataSet implements ILineDataSet {
    public enum Mode {
        LINEAR,
        CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private float valueTextSize = 17f;
    private boolean drawFilled;
    private float lineWidth = 2.5f;
    private boolean dashed;
    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 8f;
    private float circleHoleRadius = 4f;
    private boolean drawCircleHole = true;
    private boolean drawCircles = true;
    private Mode mode = Mode.LINEAR;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getValues() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        // Kept in dp here, while MPAndroidChart converts it to pixels.
        this.valueTextSize = size;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setLineWidth(float width) {
        // Kept as given, while MPAndroidChart clamps it to 0.2–10 and converts it to pixels.
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void disableDashedLine() {
        this.dashed = false;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleRadius(float radius) {
        // Any radius is kept here, while MPAndroidChart ignores radii below 1 and converts the
        // rest to pixels.
        this.circleRadius = radius;
    }

    public void setCircleHoleRadius(float holeRadius) {
        this.circleHoleRadius = holeRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        this.drawCircleHole = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
