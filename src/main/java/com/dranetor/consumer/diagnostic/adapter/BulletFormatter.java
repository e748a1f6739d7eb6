/*
 * Turns one string into an indented bullet line, e.g. "CBC" becomes "  • CBC";
 * IncludedTestsAdapter joins test names with its shared INSTANCE.
 */
package com.dranetor.consumer.diagnostic.adapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BulletFormatter extends Lambda<CharSequence> implements Function1<String, CharSequence> {
    public static final BulletFormatter INSTANCE = new BulletFormatter();

    BulletFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(String it) {
        return "  \u2022 " + it;
    }
}
