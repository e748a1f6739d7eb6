package com.dranetor.consumer.widget

import android.content.Context
import android.content.res.Resources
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

    constructor(spacing: Float) : this(spacing.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (isHorizontal) {
            outRect.right = spacing
            if (includeEdge && position == 0) outRect.left = spacing
        } else {
            outRect.bottom = spacing
            if (includeEdge && position == 0) outRect.top = spacing
        }
    }
}

/**
 * Space between the items of a list, none after the last one: to the right of each item when
 * isHorizontal, else below it.
 */
class SpacingItemDecoration2 @JvmOverloads constructor(
    private val spacing: Int,
    private val isHorizontal: Boolean = false
) : RecyclerView.ItemDecoration() {

    constructor(spacing: Float) : this(spacing.toInt())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        if (isHorizontal) outRect.right = spacing else outRect.bottom = spacing
    }
}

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
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        val before = column * spacing / spanCount
        val after = spacing - (column + 1) * spacing / spanCount
        if (isHorzontal) {
            outRect.top = before
            outRect.bottom = after
            if (position >= spanCount) outRect.left = spacing
        } else {
            outRect.left = before
            outRect.right = after
            if (position >= spanCount) outRect.top = spacing
        }
    }
}

/** The platform divider; with only a context it divides a vertical list. */
class DividerItemDecoration @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL
) : androidx.recyclerview.widget.DividerItemDecoration(context, orientation)

/** Gaps of a horizontal banner strip: 8dp between banners and at both ends. */
class BannerItemDecoration : RecyclerView.ItemDecoration() {

    private val spacing = (8 * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) spacing else spacing / 2
        outRect.right = if (position == (parent.adapter?.itemCount ?: 0) - 1) spacing else spacing / 2
    }
}

/** Space after each item of a horizontal list, and edgeSpacing before the first one. */
class HorizontalSpacingDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val edgeSpacing: Int = spacing
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.left = edgeSpacing
        outRect.right = spacing
    }
}

/** Space below each item of a vertical list, and above the first one too when includeTop. */
class VerticalSpacingItemDecoration @JvmOverloads constructor(
    private val spacing: Int,
    private val includeTop: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (includeTop && position == 0) outRect.top = spacing
        outRect.bottom = spacing
    }
}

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
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: android.graphics.Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        if (count <= 1) return
        val layoutManager = parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager ?: return
        var active = layoutManager.findFirstCompletelyVisibleItemPosition()
        if (active == RecyclerView.NO_POSITION) active = layoutManager.findFirstVisibleItemPosition()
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

/**
 * A 1dp line of lineColor under each item but the last, on a strip of backgroundColor.
 */
class ColorDividerDecoration2(private val lineColor: Int, private val backgroundColor: Int) : RecyclerView.ItemDecoration() {

    private val height = Math.max(1, Resources.getSystem().displayMetrics.density.toInt())
    private val paint = android.graphics.Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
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
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
            paint.color = lineColor
            c.drawRect(child.left.toFloat(), top, child.right.toFloat(), top + height, paint)
        }
    }
}
