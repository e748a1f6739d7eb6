/*
 * Keeps one process-wide set of long ids. The private constructor and InstanceHolder make sure
 * there is a single instance, which both Companion.getInstance() and the static getInstance()
 * return. All state lives in selectedIds, so every caller shares the same selection until clear is
 * called. Callers can add, remove and look up ids, read the size, or get a sorted copy.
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
 * A set of ids stored as LongSparseArray keys. The stored value 1 only marks that an id is
 * present.
 */
public final class CartManager2 {

    private LongSparseArray<Integer> selectedIds = new LongSparseArray();

    static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static final CartManager2 instance = new CartManager2();

        private InstanceHolder() {
        }

        public final CartManager2 getInstance() {
            return instance;
        }
    }

    /**
     * getInstance always returns the single instance held by InstanceHolder.
     */
    public static final CartState Companion = new CartState();

    public static final class CartState {
        private CartState() {
        }

        private static final CartManager2 getValue(Lazy<CartManager2> lazy) {
            return lazy.getValue();
        }

        public final CartManager2 getInstance() {
            // The Lazy is built and read in the same call, so it adds no caching; the single
            // instance comes from the holder class.
            return getValue(LazyKt.lazy(() -> InstanceHolder.INSTANCE.getInstance()));
        }
    }

    /**
     * Static form of Companion.getInstance() for callers that reach the shared instance directly.
     */
    public static CartManager2 getInstance() {
        return Companion.getInstance();
    }

    private CartManager2() {
    }

    public final void add(Long id) {
        if (id != null) {
            // A null id is ignored. Adding the same id again still leaves one entry.
            this.selectedIds.put(id, 1);
        }
    }

    public final void clear() {
        this.selectedIds.clear();
    }

    /**
     * LongSparseArray keeps its keys in ascending order, so ids come out sorted rather than in the
     * order they were added.
     */
    public final List<Long> getIds() {
        // A new list is built on every call, so changes to it do not touch the stored set.
        List list = (List) (new ArrayList());
        Iterable indices = RangesKt.until(0, selectedIds.size());
        Iterator iterator = indices.iterator();

        while (iterator.hasNext()) {
            // Indices run from 0 to size minus 1. For example, after adding 9, 3 and 7 the keys
            // come back as 3, 7, 9.
            int index = ((IntIterator) iterator).nextInt();
            Long key = this.selectedIds.keyAt(index);
            list.add(key);
        }
        return list;
    }

    public final int getSize() {
        return this.selectedIds.size();
    }

    public final boolean isNotEmpty() {
        return this.selectedIds.size() > 0;
    }

    public final boolean contains(Long id) {
        // A null id is never contained.
        return id != null && this.selectedIds.get(id) != null;
    }

    public final void remove(Long id) {
        if (id != null) {
            // Removing an id that is not present leaves the set unchanged.
            this.selectedIds.remove(id);
        }
    }
}
