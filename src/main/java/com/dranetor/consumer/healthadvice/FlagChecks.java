/*
 * Static tests over a BooleanFlags that pair first with third and second with fourth, each as
 * "and" or "or". A null BooleanFlags, or a flag that is null or false, counts as not set.
 */
package com.dranetor.consumer.healthadvice;

import kotlin.jvm.internal.Intrinsics;

public final class FlagChecks {
    public static final boolean hasFirstAndThird(BooleanFlags booleanFlags) {
        // The right operand is evaluated only when the left is true, which needs non-null flags,
        // so getThird is never called on null.
        return (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getFirst(), true)) && Intrinsics.areEqual(booleanFlags.getThird(), true);
    }

    public static final boolean hasFirstOrThird(BooleanFlags booleanFlags) {
        // Both sides repeat the null test because with || the right side runs whenever the left is
        // false, including when booleanFlags is null.
        return (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getFirst(), true)) || (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getThird(), true));
    }

    public static final boolean hasSecondAndFourth(BooleanFlags booleanFlags) {
        return (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getSecond(), true)) && Intrinsics.areEqual(booleanFlags.getFourth(), true);
    }

    public static final boolean hasSecondOrFourth(BooleanFlags booleanFlags) {
        return (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getSecond(), true)) || (booleanFlags == null ? false : Intrinsics.areEqual(booleanFlags.getFourth(), true));
    }
}
