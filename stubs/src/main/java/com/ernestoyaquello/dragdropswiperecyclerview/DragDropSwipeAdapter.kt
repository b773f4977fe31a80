// Stand-in for the DragDropSwipeRecyclerView library, which no registry serves; written from the app's calls.
package com.ernestoyaquello.dragdropswiperecyclerview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback

/**
 * Adapter of a [DragDropSwipeRecyclerView]: keeps its own copy of the items, which dragging
 * reorders and swiping shrinks, and starts a drag when the view named by
 * [getViewToTouchToStartDraggingItem] is touched.
 */
abstract class DragDropSwipeAdapter<T, U : DragDropSwipeAdapter.ViewHolder>(
    dataSet: List<T> = emptyList()
) : RecyclerView.Adapter<U>() {

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private var items: MutableList<T> = dataSet.toMutableList()
    private var recyclerView: DragDropSwipeRecyclerView? = null

    /** The items shown. Setting it dispatches the differences found by [createDiffUtil]. */
    var dataSet: List<T>
        get() = items
        set(value) {
            val diff = DiffUtil.calculateDiff(createDiffUtil(items, value))
            items = value.toMutableList()
            diff.dispatchUpdatesTo(this)
        }

    abstract fun getViewHolder(itemView: View): U

    /** The view whose touch starts dragging this row, or null when the row can't be dragged. */
    abstract fun getViewToTouchToStartDraggingItem(item: T, viewHolder: U, position: Int): View?

    abstract fun onBindViewHolder(item: T, viewHolder: U, position: Int)

    open fun createDiffUtil(oldList: List<T>, newList: List<T>): DragDropSwipeDiffCallback<T> =
        object : DragDropSwipeDiffCallback<T>(oldList, newList) {
            override fun isSameItem(oldItem: T, newItem: T) = oldItem == newItem
            override fun isSameContent(oldItem: T, newItem: T) = oldItem == newItem
        }

    /**
     * Each row is built on an empty FrameLayout, and getViewHolder receives it as is; the library
     * instead inflates the item layout set on the DragDropSwipeRecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): U =
        getViewHolder(FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })

    override fun getItemCount() = items.size

    @SuppressLint("ClickableViewAccessibility")
    final override fun onBindViewHolder(holder: U, position: Int) {
        val item = items[position]
        onBindViewHolder(item, holder, position)
        getViewToTouchToStartDraggingItem(item, holder, position)?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) recyclerView?.startDragging(holder)
            false
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView as? DragDropSwipeRecyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    internal fun moveItem(from: Int, to: Int) {
        items.add(to, items.removeAt(from))
        notifyItemMoved(from, to)
    }

    internal fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }
}
