/*
 * Lazy initializer that binds the private "smartron" SharedPreferences file to
 * SmartronPreferences, then returns its single shared instance; each invoke rebinds the static
 * handle from the context it was built with.
 */
package com.dranetor.bands.smartron;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InstanceProvider extends Lambda<SmartronPreferences> implements Function0<SmartronPreferences> {
    final Context applicationContext;

    @Override
    public final SmartronPreferences invoke() {
        SmartronPreferences.Companion companion = SmartronPreferences.Companion;
        SharedPreferences sp = this.applicationContext.getSharedPreferences("smartron", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sp, "applicationContext.getSh\u2026LE, Context.MODE_PRIVATE)");
        // Must run before the instance is used, since its reads and writes throw while no
        // preferences are set.
        SmartronPreferences.setPreferences(sp);

        return SmartronPreferences.SingletonHolder.INSTANCE.getInstance();
    }

    InstanceProvider(Context context) {
        super(0);
        this.applicationContext = context;
    }
}
