/*
 * Supplies FilterListAdapter with each row's title taken from its FilterItem. The title is null
 * when the item list is missing or the position is out of range.
 */
package com.dranetor.consumer.category.adapter;

import com.dranetor.consumer.adapter4.FilterListAdapter;
import com.dranetor.consumer.hsservices.doctor.model.FilterItem;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class FilterTitleAdapter extends FilterListAdapter<FilterItem> {
    @Override
    protected String getTitle(int position) {
        List<FilterItem> items = getItems();
        String title = null;
        // getOrNull handles out-of-range positions, so position 5 in a three-item list yields a
        // null title instead of throwing.
        FilterItem filterItem = items == null ? null : (FilterItem) CollectionsKt.getOrNull(items, position);
        if (filterItem != null) {
            title = filterItem.getTitle();
        }
        return title;
    }
}
