package com.moengage.core.h.callbacks;

import android.content.Context;

/**
 * This interface helps in receiving instance of context
 */
public interface ContextCallback {

    /**
     * Called when the app goes to background
     */
    public void onAppBackground(Context context);
}
