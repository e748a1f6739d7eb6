/*
 * Gives the shared empty-state column its large sizes: a 120dp icon, 24dp of padding and 16sp
 * text. EmptyViewController reads these once while constructing its views, so they apply for the
 * view's whole life.
 */
package com.dranetor.consumer.widget.temptyview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-screen empty and error state of a list screen.
 */
public class TEmptyView extends EmptyViewController {

    public TEmptyView(Context context) {
        super(context);
    }

    public TEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getIconSizeDp() {
        return 120;
    }

    @Override
    protected int getContentPaddingDp() {
        return 24;
    }

    @Override
    protected float getMessageTextSizeSp() {
        return 16f;
    }
}
