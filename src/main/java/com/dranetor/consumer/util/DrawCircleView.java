/*
 * Draws a ring of coloured arcs whose lengths are proportional to counts. setSegments stores the
 * segments and the unit total and asks for a redraw, and onDraw then lays them end to end
 * clockwise from twelve o'clock. The ring fits in the largest centred square inside the padding,
 * with a stroke one eighth of that square's side. Arcs are cut short so the ring never goes past
 * one full turn.
 */
package com.dranetor.consumer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring of coloured arcs, one per event category of a calendar slot. The full circle stands for
 * totalSegments units and each arc takes as many units as its count (e.g. with 12 units a count
 * of 3 is a quarter); null segments are skipped.
 */
public class DrawCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ArcSegment[] segments = new ArcSegment[0];
    private int totalSegments = 12;

    public DrawCircleView(Context context) {
        this(context, null);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setSegments(ArcSegment[] segments, int totalSegments) {
        this.segments = segments == null ? new ArcSegment[0] : segments;
        // A total of zero or less falls back to 12 units, which also keeps the division in onDraw
        // away from zero.
        this.totalSegments = totalSegments > 0 ? totalSegments : 12;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float stroke = size / 8f;
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the thick line stays inside the square instead of being
        // clipped at the edges.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        float unit = 360f / totalSegments;
        // -90 degrees is twelve o'clock, since Canvas angles start at three o'clock and increase
        // clockwise.
        float start = -90f;
        for (ArcSegment segment : segments) {
            if (segment == null || segment.count <= 0) continue;
            // The sweep is capped at what is left before 270 degrees, one full turn from the
            // start. With 12 units, counts 3, 6 and 5 give arcs of 90, 180 and 90 degrees, the
            // last cut from 150.
            float sweep = Math.min(segment.count * unit, 270f - start);
            // Once the full turn is used up, later segments are not drawn.
            if (sweep <= 0) break;
            paint.setColor(segment.color);
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
    }

    public class ArcSegment {
        final int count;
        final int color;

        public ArcSegment(int count, int color) {
            this.count = count;
            this.color = color;
        }
    }
}
