/*
 * A text view that draws the normal text and then a straight line across it inside its padding.
 * The line is redrawn on every onDraw, taking its colour from the current text colour and its
 * width from the screen density, so it follows colour changes and is one dp thick.
 */
package com.dranetor.consumer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text, such as a price before discount, struck through by a line from its lower left to its
 * upper right corner in the text colour.
 */
public class DiagonalStrikeThroughTextView extends AppCompatTextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiagonalStrikeThroughTextView(Context context) {
        super(context);
    }

    public DiagonalStrikeThroughTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiagonalStrikeThroughTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after super puts the line on top of the text.
        super.onDraw(canvas);
        linePaint.setColor(getCurrentTextColor());
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Runs from the lower left corner of the padded area to its upper right corner.
        canvas.drawLine(getPaddingLeft(), getHeight() - getPaddingBottom(), getWidth() - getPaddingRight(), getPaddingTop(), linePaint);
    }
}
