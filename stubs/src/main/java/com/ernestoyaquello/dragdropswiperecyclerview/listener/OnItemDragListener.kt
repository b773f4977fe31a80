// Stand-in for the DragDropSwipeRecyclerView library, which no registry serves; written from the app's calls.
package com.ernestoyaquello.dragdropswiperecyclerview.listener

/** Told by [com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView] about a drag. */
interface OnItemDragListener<T> {
    /** The dragged item has just moved one step, from [previousPosition] to [newPosition]. */
    fun onItemDragged(previousPosition: Int, newPosition: Int, item: T)

    /** The dragged item was let go at [finalPosition]; the drag had started at [initialPosition]. */
    fun onItemDropped(initialPosition: Int, finalPosition: Int, item: T)
}
