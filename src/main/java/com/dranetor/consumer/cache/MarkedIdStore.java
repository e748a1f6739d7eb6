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
 * Holds ids the same way as SelectedIdStore, but there is no remove. Ids leave only through clear.
 */
public final class MarkedIdStore {

    private LongSparseArray<Integer> selectedIds = new LongSparseArray();

    static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        private static final MarkedIdStore instance = new MarkedIdStore();

        private InstanceHolder() {
        }

        public final MarkedIdStore getInstance() {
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

        private static final MarkedIdStore getValue(Lazy<MarkedIdStore> lazy) {
            return lazy.getValue();
        }

        public final MarkedIdStore getInstance() {
            return getValue(LazyKt.a(() -> InstanceHolder.INSTANCE.getInstance()));
        }
    }

    private MarkedIdStore() {
    }

    public final void add(Long id) {
        if (id != null) {
            // A null id is ignored. A repeated id keeps one entry.
            this.selectedIds.put(id, 1);
        }
    }

    public final void clear() {
        this.selectedIds.clear();
    }

    /**
     * Ids come out in ascending order, following LongSparseArray key order.
     */
    public final List<Long> getIds() {
        List list = (List) (new ArrayList());
        Iterable indices = RangesKt.g(0, selectedIds.size());
        Iterator iterator = indices.iterator();

        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).b();
            Long key = this.selectedIds.keyAt(index);
            list.add(key);
        }
        return list;
    }

    public final int getSize() {
        return this.selectedIds.size();
    }

    public final boolean contains(Long id) {
        return id != null && this.selectedIds.get(id) != null;
    }
}
