/*
 * Shows either a Volley network image or a locally supplied bitmap. setLocalImageBitmap stores the
 * bitmap, sets a flag and requests layout. onLayout then reapplies that bitmap after the
 * superclass layout, and setImageUrl clears the flag so the URL image takes over again.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class VolleyNetworkImageView extends NetworkImageView {

    private Bitmap localBitmap;
    private boolean hasLocalBitmap;

    public VolleyNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolleyNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageListener) {
        // Clearing the flag first stops later layouts from replacing the URL image with the
        // previously stored local bitmap.
        hasLocalBitmap = false;
        super.setImageUrl(url, imageListener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (hasLocalBitmap) {
            setImageBitmap(localBitmap);
        }
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            hasLocalBitmap = true;
        }

        this.localBitmap = bitmap;
        requestLayout();
    }
}
