/*
 * Draws a divider only between two consecutive deal rows. hasDivider checks the view type of a
 * position and of the next one, and both getItemOffsets and onDraw use it, so space is reserved
 * exactly where a line is painted. The drawable comes from the theme's listDivider; without one,
 * no space is taken and nothing is drawn.
 */
package com.lanredor.arktrader.view.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.data.global.DealsItemType

/**
 * Divider for the deals list, which mixes section headers, deal rows and empty rows. Unlike
 * DividerItemDecoration it draws only after deal rows (view type TYPE_ITEM) that are followed by
 * another deal row, so the sticky headers and the empty rows stay free of lines.
 * The orientation is DividerItemDecoration's: 1 (VERTICAL) separates rows, 0 (HORIZONTAL) columns.
 */
class CustomPositionItemDecoration(context: Context, private val orientation: Int) :
    RecyclerView.ItemDecoration() {

    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }
    private val bounds = Rect()

    private fun hasDivider(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter ?: return false
        // A view being removed has no adapter position, and the last item has no next row, so
        // neither gets a divider. Example: if position 4 is a deal and 5 is a header, position 4
        // gets none.
        if (position == RecyclerView.NO_POSITION || position + 1 >= adapter.itemCount) return false
        val itemType = DealsItemType.TYPE_ITEM.ordinal
        return adapter.getItemViewType(position) == itemType && adapter.getItemViewType(position + 1) == itemType
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider
        if (drawable == null || !hasDivider(parent, parent.getChildAdapterPosition(view))) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == DividerItemDecoration.VERTICAL) {
            // The space goes below the row and is as tall as the drawable, which is where onDraw
            // paints it.
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        canvas.save()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == DividerItemDecoration.VERTICAL) {
                // getDecoratedBoundsWithMargins includes the offset added above, so the line fills
                // that bottom strip; adding translationY keeps the line with a row that is
                // animating.
                val bottom = bounds.bottom + Math.round(child.translationY)
                // The line spans the parent's width inside its horizontal padding.
                drawable.setBounds(parent.paddingLeft, bottom - drawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                drawable.setBounds(right - drawable.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            drawable.draw(canvas)
        }
        canvas.restore()
    }
}
