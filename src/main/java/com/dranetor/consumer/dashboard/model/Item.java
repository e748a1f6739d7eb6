/*
 * The base type of dashboard list entries, told apart by getType: 0 for headers and 1 for item
 * entries.
 */
package com.dranetor.consumer.dashboard.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * This is the data model class for
 * Item
 */
public abstract class Item {
    /**
     * Exposes the same two constants through getters. HeaderItem and ChildItem read them for their
     * default types.
     */
    public static final Item.Companion Companion = new Item.Companion((DefaultConstructorMarker) null);
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract int getType();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getTYPE_HEADER() {
            return Item.TYPE_HEADER;
        }

        public final int getTYPE_ITEM() {
            return Item.TYPE_ITEM;
        }

    }
}
