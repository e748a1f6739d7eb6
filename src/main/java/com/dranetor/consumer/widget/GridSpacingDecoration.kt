/*
 * Computes each cell's insets from its adapter position alone. This assumes every item takes one
 * span and spans fill in position order.
 */
package com.dranetor.consumer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid of spanCount columns (rows when isHorzontal): spacing between the cells
 * and none on the outer edges.
 */
class GridSpacingDecoration @JvmOverloads constructor(
    private val spanCount: Int = 1,
    private val spacing: Int = 0,
    private val isHorzontal: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Detached views get no insets, and a spanCount of 0 or less would divide by zero.
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        // Each shared edge gets the after of one cell plus the before of the next, which always
        // equals spacing. For example, spanCount 3 and spacing 10 give before/after pairs of 0/7,
        // 3/4 and 6/0, so both inner gaps are 10 and the outer edges are 0.
        val before = column * spacing / spanCount
        val after = spacing - (column + 1) * spacing / spanCount
        if (isHorzontal) {
            outRect.top = before
            outRect.bottom = after
            // Items past the first row get spacing before them, or past the first column when
            // isHorzontal.
            if (position >= spanCount) outRect.left = spacing
        } else {
            outRect.left = before
            outRect.right = after
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
