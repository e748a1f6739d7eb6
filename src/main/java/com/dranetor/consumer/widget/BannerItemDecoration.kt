/*
 * Sets the horizontal insets of each banner from its adapter position and draws nothing.
 */
package com.dranetor.consumer.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gaps of a horizontal banner strip: 8dp between banners and at both ends. */
class BannerItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = (8 * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Inner sides get half the spacing so two neighbours add up to the full gap: at density 2
        // the spacing is 16 px and each neighbour gives 8. A lone banner is both first and last,
        // so it gets the full spacing on both sides.
        outRect.left = if (position == 0) spacing else spacing / 2
        outRect.right = if (position == (parent.adapter?.itemCount ?: 0) - 1) spacing else spacing / 2
    }
}
