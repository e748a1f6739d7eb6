/*
 * Holds four nullable Boolean flags read through getters. The no-argument and masked constructors
 * default unspecified flags to false, while the four-argument constructor keeps any null as given.
 */
package com.dranetor.consumer.healthadvice;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BooleanFlags {
    private Boolean first;
    private Boolean second;
    private Boolean third;
    private Boolean fourth;

    public BooleanFlags() {
        // Mask 15 is binary 1111, so all four flags become Boolean.FALSE.
        this(null, null, null, null, 15, null);
    }

    public BooleanFlags(Boolean first, Boolean second, Boolean third, Boolean fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    // Every flag whose bit is set in the mask falls back to false
    public BooleanFlags(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, mask 5 (bits 1 and 4) sets first and third to FALSE and takes second and
        // fourth from the arguments.
        this((i & 1) != 0 ? Boolean.FALSE : bool, (i & 2) != 0 ? Boolean.FALSE : bool2, (i & 4) != 0 ? Boolean.FALSE : bool3,
                (i & 8) != 0 ? Boolean.FALSE : bool4);
    }

    public final Boolean getFourth() {
        return this.fourth;
    }

    public final Boolean getSecond() {
        return this.second;
    }

    public final Boolean getThird() {
        return this.third;
    }

    public final Boolean getFirst() {
        return this.first;
    }
}
