/*
 * Base for bands that hold two contexts: the caller's, which setContext can replace, and its
 * application context, fixed at construction.
 */
package com.dranetor.bands;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBand implements Band {

    private Context appContext;
    private Context context;

    public BaseBand(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        // Resolved once here, so a later setContext does not refresh it; a null result fails the
        // check below with an exception.
        Context applicationContext = mContext.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "mContext.applicationContext");
        appContext = applicationContext;
    }

    protected final Context getAppContext() {
        return this.appContext;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }
}
