/*
 * Opens a gap under every item except the last and fills that gap in onDraw, beneath the items. It
 * first paints backgroundColor across the padded width of the list, then paints lineColor across
 * the child's own width.
 */
package com.dranetor.consumer.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1dp line of lineColor under each item but the last, on a strip of backgroundColor.
 */
class ColorDividerDecoration2(private val lineColor: Int, private val backgroundColor: Int) : RecyclerView.ItemDecoration() {

    /**
     * The height is in whole pixels from the density, truncated but at least 1: a density of 2.75
     * gives 2 px and 0.75 gives 1 px.
     */
    private val height = Math.max(1, Resources.getSystem().displayMetrics.density.toInt())
    private val paint = android.graphics.Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The last item and detached views get no gap, and onDraw skips them by the same test.
        if (position != RecyclerView.NO_POSITION && position < (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = height
        }
    }

    override fun onDraw(c: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= (parent.adapter?.itemCount ?: 0) - 1) continue
            val top = child.bottom.toFloat()
            paint.color = backgroundColor
            // The strip spans the padded list width so the parts beside a narrower child are
            // filled as well.
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
            paint.color = lineColor
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
