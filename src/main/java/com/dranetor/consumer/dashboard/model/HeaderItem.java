/*
 * A dashboard list entry that holds a section title, with its list type fixed at construction.
 */
package com.dranetor.consumer.dashboard.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This is the data model class for
 * Header Item
 */
public final class HeaderItem extends Item {
    private final int type;
    private String title;

    public HeaderItem() {
        this(0, 1, (DefaultConstructorMarker) null);
    }

    public HeaderItem(int type) {
        this.type = type;
    }

    /**
     * This is the Kotlin default-argument form. Bit 1 of the mask replaces the given type with
     * TYPE_HEADER (0), so the no-argument constructor always yields 0.
     */
    public HeaderItem(int type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Item.Companion.getTYPE_HEADER() : type);
    }

    public final String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public final void setTitle(String str) {
        this.title = str;
    }
}
