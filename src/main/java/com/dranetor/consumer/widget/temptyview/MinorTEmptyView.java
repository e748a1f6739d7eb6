/*
 * Sizes the shared empty-state column for a small area: a 64dp icon, 12dp of padding on every side
 * and 14sp message text, all read once when EmptyViewController's constructor builds the views.
 */
package com.dranetor.consumer.widget.temptyview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The compact empty and error state used inside a section of a screen.
 */
public class MinorTEmptyView extends EmptyViewController {

    public MinorTEmptyView(Context context) {
        super(context);
    }

    public MinorTEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getIconSizeDp() {
        return 64;
    }

    @Override
    protected int getContentPaddingDp() {
        return 12;
    }

    @Override
    protected float getMessageTextSizeSp() {
        return 14f;
    }
}
