/*
 * Adds a fixed gap after every list item except the last, on its right side or its bottom
 * depending on orientation. RecyclerView asks getItemOffsets for each child during layout, and the
 * gap becomes extra room outside that item.
 */
package com.dranetor.consumer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list, none after the last one: to the right of each item when
 * isHorizontal, else below it.
 */
class SpacingItemDecoration2 @JvmOverloads constructor(
    private val spacing: Int,
    private val isHorizontal: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * A fractional size is truncated, so 8.7f gives a gap of 8 pixels.
     */
    constructor(spacing: Float) : this(spacing.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter or an empty one, last is -1, so every position returns early and nothing
        // gets a gap.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        if (isHorizontal) outRect.right = spacing else outRect.bottom = spacing
    }
}
