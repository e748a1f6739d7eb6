/*
 * Draws a Volley NetworkImageView inside a circle that fits the shorter side, in three layers. The
 * first is an optional filled background circle, the second is the image clipped to that circle,
 * and the third is an optional stroked ring on top. The setters only store colours in their paints
 * and invalidate, and onDraw reads them on every pass.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image clipped to a circle, drawn on an optional background colour.
 */
public class CircularNetworkImageView extends NetworkImageView {

    /**
     * Reused by every onDraw, so drawing allocates no new path.
     */
    private final Path clipPath = new Path();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleBackgroundColor;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 0 draws no background. */
    public void setCircleBackgroundColor(int color) {
        circleBackgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    /** Draws a ring of the colour resource around the image; 0 removes it. */
    public void setBorderColorResource(int colorRes) {
        // The resource id is resolved to a colour here, and the ring is 2dp wide at the screen's
        // density.
        borderColor = colorRes == 0 ? 0 : androidx.core.content.ContextCompat.getColor(getContext(), colorRes);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the shorter side and is centred: a 100x60 view gives radius 30 at (50,
        // 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Colour 0 is fully transparent, so using it as the off value loses nothing visible.
        if (circleBackgroundColor != 0) {
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        }
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        // Saving and then restoring to that count keeps the clip from applying to the border drawn
        // afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderColor != 0) {
            // The radius is pulled in by half the stroke width so the ring's outer edge meets the
            // circle's edge instead of half the stroke falling outside it.
            canvas.drawCircle(centerX, centerY, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
        }
    }
}
