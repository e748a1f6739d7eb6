/*
 * Fixes the library DividerItemDecoration to vertical orientation so callers pass only a context;
 * the line itself comes from the theme's list divider.
 */
package com.dranetor.consumer.util;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The platform divider line between the rows of a vertical list.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context) {
        super(context, LinearLayoutManager.VERTICAL);
    }
}
