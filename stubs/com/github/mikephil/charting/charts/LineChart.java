// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the chart
// takes its settings and data and draws each data set as a plain line inside a frame.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart that keeps its settings and data and draws a frame with each data set's entries as a plain
 * line in the set's colour, scaled to the axes' bounds (the callers' minimum and maximum, else the entries'
 * own); no labels, legend, grid or animation.
 */
public class LineChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();
    private ChartData<?> data;
    /**
     * Stored but never called, since this stub handles no touches; MPAndroidChart calls it when an
     * entry is tapped.
     */
    private OnChartValueSelectedListener selectionListener;
    /**
     * This flag, the three touch and zoom flags below and drawBorders are only stored, and nothing
     * here reads them. No grid background is drawn, and touch, scaling and double-tap zoom do
     * nothing, whereas MPAndroidChart acts on each.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private final float[] extraOffsets = new float[4];

    public LineChart(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ChartData<?> getData() {
        return data;
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data. */
    public void clear() {
        this.data = null;
        invalidate();
    }

    /** Undoes any zoom. */
    public void fitScreen() {
    }

    /** Call after the data changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** Shows the data at once; there is no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        framePaint.setColor(borderColor);
        // The frame is drawn every time, whatever setDrawBorders was given, while MPAndroidChart
        // draws borders only after setDrawBorders(true).
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        if (data != null) {
            drawLines(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (Object set : data.getDataSets()) {
            if (set instanceof LineDataSet) {
                for (Entry entry : ((LineDataSet) set).getValues()) {
                    minX = Math.min(minX, entry.getX());
                    maxX = Math.max(maxX, entry.getX());
                    minY = Math.min(minY, entry.getY());
                    maxY = Math.max(maxY, entry.getY());
                }
            }
        }
        if (minX > maxX) {
            return;
        }
        minX = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : minX;
        maxX = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : maxX;
        minY = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : minY;
        // Only the left axis's custom bounds are applied. Data sets that MPAndroidChart would
        // scale against the right axis are drawn on the left axis's scale here.
        maxY = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : maxY;
        float density = getResources().getDisplayMetrics().density;
        float left = 1 + extraOffsets[0] * density;
        float top = 1 + extraOffsets[1] * density;
        float width = getWidth() - 1 - extraOffsets[2] * density - left;
        float height = getHeight() - 1 - extraOffsets[3] * density - top;
        float spanX = maxX > minX ? maxX - minX : 1;
        float spanY = maxY > minY ? maxY - minY : 1;
        linePaint.setAntiAlias(false);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        for (Object set : data.getDataSets()) {
            if (!(set instanceof LineDataSet) || ((LineDataSet) set).getValues().isEmpty()) {
                continue;
            }
            LineDataSet line = (LineDataSet) set;
            linePaint.setColor(line.getColor());
            linePaint.setStrokeWidth(line.getLineWidth() * density);
            Path path = new Path();
            for (Entry entry : line.getValues()) {
                float x = left + (maxX > minX ? (entry.getX() - minX) / spanX : 0.5f) * width;
                float y = top + height - (maxY > minY ? (entry.getY() - minY) / spanY : 0.5f) * height;
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                    // a lone entry shows as a dot
                    canvas.drawPoint(x, y, linePaint);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
        }
    }
}
