package com.dranetor.consumer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;

public class ZoomNetworkImageView extends PhotoView {

    private String imageUrl;
    private int defaultImageResId;
    private int errorImageResId;

    private ImageLoader imageListener;

    public ZoomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view's tag is reserved for the current ImageContainer; anything else stored there breaks
     * the casts below.
     */
    private void loadImage() {
        int width = getWidth();
        int height = getHeight();

        // Skip loading until the view has been laid out.
        if (width == 0 && height == 0) {
            return;
        }

        // With no URL, a pending request is cancelled and the image cleared, but only if one was
        // bound.
        if (TextUtils.isEmpty(imageUrl)) {
            ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) getTag();
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                setImageBitmap(null);
            }

            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) getTag();
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(imageUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                setImageBitmap(null);
            }
        }

        // create a new image request and load it here
        imageContainer = imageListener.get(imageUrl, ImageLoader.getImageListener(this, defaultImageResId, errorImageResId));
        setTag(imageContainer);

        Bitmap bitmap = imageContainer.getBitmap();
        // A cached bitmap arrives immediately; otherwise the listener sets the default, then the
        // result or error image.
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Sets the image on this view to the bitmaps returned by the listener
     *
     * @param imageUrl      the image url
     * @param imageListener should not be null
     */
    public void setImageUrl(String imageUrl, ImageLoader imageListener) {
        // If the view has no size yet, this only stores the values; loading happens in onLayout.
        this.imageUrl = imageUrl;
        this.imageListener = imageListener;

        loadImage();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        ImageLoader.ImageContainer imageContainer = (ImageLoader.ImageContainer) getTag();

        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear out the image from the view.
            imageContainer.cancelRequest();
            setImageBitmap(null);

            // Also clear out the container so we can reload the image if necessary.
            setTag(null);
        }

        // The request is cancelled before the superclass detaches, so no response is applied to a
        // detached view.
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout. Same-URL requests return early, so relayouts do not refetch.
        loadImage();
    }

    public void loadImage(String imageUrl, ImageLoader imageListener) {
        setImageUrl(imageUrl, imageListener);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }
}
