/*
 * Insets each item on one axis according to its adapter position and draws nothing.
 */
package com.dranetor.consumer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the items of a list: below each item (or after it when isHorizontal), and
 * before the first one too when includeEdge.
 */
class SpacingItemDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val isHorizontal: Boolean = false,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    /**
     * The fraction is dropped: 8.7 gives 8 px, vertical, with no edge spacing.
     */
    constructor(spacing: Float) : this(spacing.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (isHorizontal) {
            outRect.right = spacing
            // Every item gets the trailing space, the last included. A detached view reports -1,
            // never 0, so it never gets the leading edge.
            if (includeEdge && position == 0) outRect.left = spacing
        } else {
            outRect.bottom = spacing
            if (includeEdge && position == 0) outRect.top = spacing
        }
    }
}
