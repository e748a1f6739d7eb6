/*
 * Sets only the left and right insets of each item from its adapter position and draws nothing.
 */
package com.dranetor.consumer.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Space after each item of a horizontal list, and edgeSpacing before the first one. */
class HorizontalSpacingDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val edgeSpacing: Int = spacing
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.left = edgeSpacing
        // The last item gets trailing space too: spacing 8 with edgeSpacing 16 lays out 16, item,
        // 8, item, 8.
        outRect.right = spacing
    }
}
