/*
 * Zero-argument Kotlin function, run by Lazy.getValue, that opens the private "fitbit"
 * preferences, hands them to FitbitPrefs.init and returns the shared FitbitPrefs.
 */
package com.dranetor.bands.fitbit;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PrefsInitializer extends Lambda<FitbitPrefs> implements Function0<FitbitPrefs> {

    final Context applicationContext;

    PrefsInitializer(Context applicationContext) {
        super(0);
        this.applicationContext = applicationContext;
    }

    @Override
    public final FitbitPrefs invoke() {
        SharedPreferences sharePrefs = this.applicationContext.getSharedPreferences("fitbit", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharePrefs, "applicationContext.getSh…LE, Context.MODE_PRIVATE)");
        // Must run before the instance is returned, because FitbitPrefs reads and writes fail
        // until this field is set.
        FitbitPrefs.init(sharePrefs);
        return FitbitPrefs.InstanceHolder.INSTANCE.getPrefs();
    }
}
