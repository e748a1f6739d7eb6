/*
 * Paints the items as side-by-side rectangles across the padded area, then lets the seek bar draw
 * its own track and thumb over them. initData swaps in a new list and redraws, while getMax sets
 * the scale the widths are measured against.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dranetor.consumer.device.model.ProgressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar split into coloured segments, one per progress item, each as wide as its share of the
 * bar's max; used to show the phases of a night's sleep.
 */
public class SleepSeekBar extends AppCompatSeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ProgressItem> progressItems = new ArrayList<>();

    public SleepSeekBar(Context context) {
        super(context);
    }

    public SleepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initData(List<ProgressItem> progressItems) {
        // The list is kept as passed, not copied, so later changes to it show on the next redraw.
        this.progressItems = progressItems;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int max = getMax();
        // With no list, an empty list or a max of 0, only the seek bar is drawn; the max test also
        // avoids dividing by zero.
        if (progressItems != null && !progressItems.isEmpty() && max > 0) {
            float left = getPaddingLeft();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float top = getPaddingTop();
            float bottom = getHeight() - getPaddingBottom();
            for (ProgressItem item : progressItems) {
                // Each item starts where the previous one ended: a width of 300 and a max of 480
                // with counts of 120, 240 and 120 give 75, 150 and 75 px.
                float right = left + width * item.getProgressCount() / max;
                paint.setColor(item.getColor());
                canvas.drawRect(left, top, right, bottom, paint);
                left = right;
            }
        }
        // This is called last so the stock drawing sits on top of the segments.
        super.onDraw(canvas);
    }
}
