/*
 * Identity function over strings, used by the join in strengthAndForm; invoke casts to String and
 * calls identity only for its null check, which throws on a null element.
 */
package com.dranetor.consumer.advise.text;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StringMapper extends Lambda implements Function1 {
    public static final StringMapper INSTANCE = new StringMapper();

    StringMapper() {
        super(1);
    }

    public final CharSequence identity(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }

    @Override
    public Object invoke(Object o) {
        String s = (String) o;
        identity(s);
        return s;
    }
}
