/*
 * Converts density-independent sizes to whole pixels using the context's display density.
 */
package com.dranetor.consumer.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversions for views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 10dp at density 2.625 is 26.25 pixels and gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
