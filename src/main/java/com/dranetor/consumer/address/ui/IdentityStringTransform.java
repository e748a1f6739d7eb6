/*
 * Wraps a string as a Kotlin one-argument function that returns it unchanged, so joinToString can
 * take it as the transform when joining plain strings.
 */
package com.dranetor.consumer.address.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdentityStringTransform extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final IdentityStringTransform INSTANCE = new IdentityStringTransform();

    IdentityStringTransform() {
        super(1);
    }

    @Override
    public CharSequence invoke(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        return str;
    }
}
