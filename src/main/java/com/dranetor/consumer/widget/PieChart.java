/*
 * Keeps the percentage being drawn in shownPercent. setSegment moves it to the segment's clamped
 * share, either at once or through a ValueAnimator that redraws on every frame. onDraw turns that
 * percentage into arcs of one paint inside the largest square that fits the padding, starting at
 * twelve o'clock and running clockwise.
 */
package com.dranetor.consumer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: the whole ring in the original colour with the segment's share drawn
 * over it in the segment colour, the two separated by a small gap (degrees). The change to a new
 * segment is animated unless animation is turned off.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int originalColor = 0xFFDDDDDD;
    private int gapBetweenTwoArc;
    private boolean animationEnable = true;
    private PieChartSegment segment;
    /**
     * This is the value on screen, which trails the segment's percent while an animation runs.
     */
    private float shownPercent;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.animationEnable = animationEnable;
    }

    public void setGapBetweenTwoArc(int gapBetweenTwoArc) {
        this.gapBetweenTwoArc = gapBetweenTwoArc;
        invalidate();
    }

    public void setOriginalColor(int originalColor) {
        this.originalColor = originalColor;
        invalidate();
    }

    public void setSegment(PieChartSegment segment) {
        this.segment = segment;
        // Out-of-range shares are clamped, so 150 draws a full ring and -5 an empty one; a null
        // segment means 0.
        float target = segment == null ? 0f : Math.max(0f, Math.min(100f, segment.getPercent()));
        if (animationEnable) {
            // The animation starts from the value currently shown, not from zero.
            ValueAnimator animator = ValueAnimator.ofFloat(shownPercent, target);
            animator.addUpdateListener(animation -> {
                shownPercent = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownPercent = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        // The stroke is a tenth of the square, and the oval is inset by half the stroke so the
        // stroke stays inside: a 200 px square gives a 20 px stroke on a 180 px oval.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        float sweep = 360f * shownPercent / 100f;
        paint.setColor(originalColor);
        if (sweep <= 0f) {
            // With nothing to show, the whole ring is drawn in the original colour.
            canvas.drawArc(bounds, 0f, 360f, false, paint);
            return;
        }
        // Gaps go at both ends of the rest arc unless the segment is full. With 25% and a gap of
        // 4, the segment covers -90 to 0 and the rest runs 262 degrees from 4, ending 4 degrees
        // short of the top.
        float gap = sweep >= 360f ? 0f : gapBetweenTwoArc;
        float restSweep = 360f - sweep - 2 * gap;
        if (restSweep > 0f) {
            canvas.drawArc(bounds, -90f + sweep + gap, restSweep, false, paint);
        }
        if (segment != null) {
            // Without a segment, as while animating after setSegment(null), the shrinking arc
            // keeps the original colour.
            paint.setColor(segment.getColor());
        }
        canvas.drawArc(bounds, -90f, sweep, false, paint);
    }
}
