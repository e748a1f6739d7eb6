/*
 * A dashboard list entry that carries one NewDashboardItem, with its list type fixed at
 * construction.
 */
package com.dranetor.consumer.dashboard.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChildItem extends Item {

    private final int type;
    private NewDashboardItem newDashboardItem;

    public ChildItem() {
        this(0, 1, (DefaultConstructorMarker) null);
    }

    public ChildItem(int type) {
        this.type = type;
    }

    /**
     * This is the Kotlin default-argument form. When bit 1 of the mask is set, the given type is
     * ignored and TYPE_ITEM (1) is used. The no-argument constructor passes mask 1, so it always
     * yields type 1.
     */
    public ChildItem(int type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Item.Companion.getTYPE_ITEM() : type);
    }

    public final NewDashboardItem getNewDashboardItem() {
        return this.newDashboardItem;
    }

    public int getType() {
        return this.type;
    }

    public final void setNewDashboardItem(NewDashboardItem newDashItem) {
        this.newDashboardItem = newDashItem;
    }
}
