/*
 * Wraps the AppCompat SearchView so that every constructor turns off iconified-by-default.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The app's search field: an AppCompat SearchView that starts expanded.
 */
public class HsSearchView extends SearchView {

    public HsSearchView(Context context) {
        super(context);
        // This is set in each constructor, after super, because both code and layout inflation may
        // reach any of them.
        setIconifiedByDefault(false);
    }

    public HsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIconifiedByDefault(false);
    }

    public HsSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIconifiedByDefault(false);
    }
}
