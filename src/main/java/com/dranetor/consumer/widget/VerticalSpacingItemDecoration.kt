/*
 * Gives every item of a vertical list the same gap below it, plus the same gap above the first
 * item when includeTop is set, so the first item is spaced from the top like the others are from
 * each other.
 */
package com.dranetor.consumer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space below each item of a vertical list, and above the first one too when includeTop. */
class VerticalSpacingItemDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val includeTop: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed or not yet bound has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) return
        if (includeTop && position == 0) outRect.top = spacing
        outRect.bottom = spacing
    }
}
