/*
 * Keeps a second process-wide set of ids, separate from CartManager2's, with the same
 * single-instance setup through InstanceHolder and CartSingleton. Callers add ids, check whether
 * an id is present, read the size, or get a sorted copy of all ids.
 */
package com.dranetor.consumer.cache;

import android.util.LongSparseArray;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds ids the same way as CartManager2, but there is no remove. Ids leave only through clear.
 */
public final class CartManager3 {

    private LongSparseArray<Integer> selectedIds = new LongSparseArray();

    static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        /**
         * Built once, when InstanceHolder is loaded on the first getInstance call, and kept for
         * the life of the process.
         */
        private static final CartManager3 instance = new CartManager3();

        private InstanceHolder() {
        }

        public final CartManager3 getInstance() {
            return instance;
        }
    }

    /**
     * getInstance always returns the single instance held by InstanceHolder.
     */
    public static final Companion CartSingleton = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private static final CartManager3 getValue(Lazy<CartManager3> lazy) {
            return lazy.getValue();
        }

        public final CartManager3 getInstance() {
            // A fresh Lazy is read at once, so the value always comes from InstanceHolder's field.
            return getValue(LazyKt.lazy(() -> InstanceHolder.INSTANCE.getInstance()));
        }
    }

    /**
     * Static form of CartSingleton.getInstance() for callers that reach the shared instance directly.
     */
    public static CartManager3 getInstance() {
        return CartSingleton.getInstance();
    }

    private CartManager3() {
    }

    public final void add(Long id) {
        if (id != null) {
            // A null id is ignored. A repeated id keeps one entry.
            this.selectedIds.put(id, 1);
        }
    }

    public final void clear() {
        // After clear, getSize returns 0 and getIds returns an empty list.
        this.selectedIds.clear();
    }

    /**
     * Ids come out in ascending order, following LongSparseArray key order.
     */
    public final List<Long> getIds() {
        // Each call builds a new list, so callers may change it without affecting the set.
        List list = (List) (new ArrayList());
        Iterable indices = RangesKt.until(0, selectedIds.size());
        Iterator iterator = indices.iterator();

        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            Long key = this.selectedIds.keyAt(index);
            list.add(key);
        }
        return list;
    }

    public final int getSize() {
        return this.selectedIds.size();
    }

    public final boolean contains(Long id) {
        // A null id returns false without touching the array; otherwise a stored marker means the
        // id is present.
        return id != null && this.selectedIds.get(id) != null;
    }
}
