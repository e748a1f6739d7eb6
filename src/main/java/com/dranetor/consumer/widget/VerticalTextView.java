/*
 * Measures and draws its text as if turned 90 degrees counter-clockwise. onMeasure swaps the two
 * measure passes, so the text's line length becomes the view's height, and onDraw rotates the
 * canvas to match before drawing that same text layout.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view drawn turned a quarter to the left, reading bottom to top, as a chart's vertical
 * axis title.
 */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: text needing 200 by 40 pixels is measured with the specs exchanged, then stored
        // as 40 wide and 200 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        // Moving the origin to the bottom-left corner and then rotating by -90 makes the text's x
        // axis run upward from there; the padding shift then applies in that turned frame.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
