/*
 * Holds two nullable flags saying whether test tracking and product tracking are enabled; the
 * no-argument constructor sets both to false.
 */
package com.dranetor.consumer.tracker.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OrderTrackPreference {

    private Boolean isTestEnable;

    private Boolean isProductEnable;

    public OrderTrackPreference() {
        // Mask 3 sets both bits, so both flags become Boolean.FALSE; the marker argument is
        // ignored.
        this(null, null, 3, null);
    }

    public OrderTrackPreference(Boolean isTestEnable, Boolean isProductEnable) {
        this.isTestEnable = isTestEnable;
        this.isProductEnable = isProductEnable;
    }

    public OrderTrackPreference(Boolean isTestEnable, Boolean isProductEnable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 replaces isTestEnable and bit 2 replaces isProductEnable with FALSE; with mask 2,
        // for example, the given test flag is kept and the product flag becomes FALSE.
        this((mask & 1) != 0 ? Boolean.FALSE : isTestEnable, (mask & 2) != 0 ? Boolean.FALSE : isProductEnable);
    }

    public final Boolean isProductEnable() {
        return isProductEnable;
    }

    public final Boolean isTestEnable() {
        return isTestEnable;
    }

    public final void setProductEnable(Boolean isProductEnable) {
        this.isProductEnable = isProductEnable;
    }

    public final void setTestEnable(Boolean isTestEnable) {
        this.isTestEnable = isTestEnable;
    }
}
