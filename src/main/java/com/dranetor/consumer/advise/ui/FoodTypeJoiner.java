/*
 * A shared one-argument Kotlin function that maps each food type to itself plus a trailing space,
 * used when joining food types.
 */
package com.dranetor.consumer.advise.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FoodTypeJoiner extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final FoodTypeJoiner INSTANCE = new FoodTypeJoiner();

    FoodTypeJoiner() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String s) {
        // A null type yields "null ".
        return Intrinsics.stringPlus(s, " ");
    }
}
