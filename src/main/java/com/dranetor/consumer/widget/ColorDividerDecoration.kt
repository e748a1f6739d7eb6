/*
 * Reserves a band under each item and, after the items are drawn, paints one dot per adapter item
 * along the bottom of the RecyclerView. The dot of the item that the LinearLayoutManager reports
 * as current is highlighted. With fewer than two items, or another kind of layout manager, nothing
 * is drawn.
 */
package com.dranetor.consumer.widget

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Page dots under a paged strip such as the dashboard banners: the dot of the page in view in
 * activeColor, the others in inactiveColor.
 */
class ColorDividerDecoration(private val activeColor: Int, private val inactiveColor: Int) : RecyclerView.ItemDecoration() {

    private val density = Resources.getSystem().displayMetrics.density
    private val indicatorHeight = (16 * density).toInt()
    private val radius = 3 * density
    private val gap = 8 * density
    private val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets this 16dp bottom inset, not just the last, and the dots sit inside it.
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        if (count <= 1) return
        val layoutManager = parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        var active = layoutManager.findFirstCompletelyVisibleItemPosition()
        // While a swipe leaves no item fully visible, the partly visible first item counts as
        // active.
        if (active == RecyclerView.NO_POSITION) active = layoutManager.findFirstVisibleItemPosition()
        // Dot centres sit gap apart and the row is centred: 3 items at density 2 in a 720 px view
        // give a gap of 16, a row width of 32 and centres at 344, 360 and 376.
        val totalWidth = (count - 1) * gap
        var x = (parent.width - totalWidth) / 2f
        val y = parent.height - indicatorHeight / 2f
        for (i in 0 until count) {
            paint.color = if (i == active) activeColor else inactiveColor
            c.drawCircle(x, y, radius, paint)
            x += gap
        }
    }
}
