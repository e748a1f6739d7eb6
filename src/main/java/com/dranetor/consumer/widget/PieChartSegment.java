/*
 * An immutable pair of a share and a colour. Nothing here clamps the percent; PieChart does that
 * when the segment is set.
 */
package com.dranetor.consumer.widget;

/**
 * One coloured part of a PieChart, as a percentage (0 to 100) of the full circle.
 */
public class PieChartSegment {
    private final float percent;
    private final int color;

    public PieChartSegment(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }

    public float getPercent() {
        return percent;
    }

    public int getColor() {
        return color;
    }
}
