// Stand-in for the sticky-headers library (package com.jay.widget), which no registry serves; written from the app's calls.
package com.jay.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list that pins the header row of the section at the top ([StickyHeaders]) while the
 * list scrolls; the next header pushes it up as it arrives. The pinned row is a real, tappable row.
 */
class StickyHeadersLinearLayoutManager<T>(context: Context?) : LinearLayoutManager(context)
        where T : RecyclerView.Adapter<*>, T : StickyHeaders {

    private var headers: StickyHeaders? = null
    private var pinned: View? = null
    // True when the pinned row is the list's own first row, moved by translation; otherwise it
    // was added for the header above the first row and is laid out at the top.
    private var pinnedInPlace = false

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        headers = view.adapter as? StickyHeaders
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        headers = newAdapter as? StickyHeaders
        pinned = null
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        unpin(recycler)
        super.onLayoutChildren(recycler, state)
        if (!state.isPreLayout) pin(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        unpin(recycler)
        return super.scrollVerticallyBy(dy, recycler, state).also { pin(recycler) }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State) =
        withoutAddedRow { super.computeVerticalScrollOffset(state) }

    override fun computeVerticalScrollExtent(state: RecyclerView.State) =
        withoutAddedRow { super.computeVerticalScrollExtent(state) }

    override fun computeVerticalScrollRange(state: RecyclerView.State) =
        withoutAddedRow { super.computeVerticalScrollRange(state) }

    private fun unpin(recycler: RecyclerView.Recycler) {
        val view = pinned ?: return
        pinned = null
        view.translationY = 0f
        view.translationZ = 0f
        if (!pinnedInPlace && view.parent != null) removeAndRecycleView(view, recycler)
    }

    private fun pin(recycler: RecyclerView.Recycler) {
        val headers = headers ?: return
        val first = getChildAt(0) ?: return
        val firstPosition = getPosition(first)
        val headerPosition = (firstPosition downTo 0).firstOrNull { headers.isStickyHeader(it) } ?: return
        val top = paddingTop
        pinnedInPlace = headerPosition == firstPosition
        if (pinnedInPlace && getDecoratedTop(first) >= top) return
        val view = if (pinnedInPlace) first else recycler.getViewForPosition(headerPosition).also {
            addView(it)
            measureChildWithMargins(it, 0, 0)
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutDecoratedWithMargins(
                it, paddingLeft, top, width - paddingRight,
                top + getDecoratedMeasuredHeight(it) + lp.topMargin + lp.bottomMargin
            )
        }
        val height = getDecoratedBottom(view) - getDecoratedTop(view)
        val next = (0 until childCount).map { getChildAt(it)!! }.firstOrNull {
            it !== view && getPosition(it) > headerPosition && headers.isStickyHeader(getPosition(it))
        }
        val pinnedTop = minOf(top, next?.let { getDecoratedTop(it) - height } ?: top)
        view.translationY = (pinnedTop - getDecoratedTop(view)).toFloat()
        // Drawn and touched above the rows it covers.
        view.translationZ = 1f
        pinned = view
    }

    /** The scroll figures are those of the list's own rows, without a row added for the pin. */
    private fun <R> withoutAddedRow(block: () -> R): R {
        val view = pinned?.takeIf { !pinnedInPlace } ?: return block()
        detachView(view)
        return try {
            block()
        } finally {
            attachView(view)
        }
    }
}
