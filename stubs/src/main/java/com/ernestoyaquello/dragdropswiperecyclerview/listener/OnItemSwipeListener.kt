// Stand-in for the DragDropSwipeRecyclerView library, which no registry serves; written from the app's calls.
package com.ernestoyaquello.dragdropswiperecyclerview.listener

/** Told by [com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView] about a swipe. */
interface OnItemSwipeListener<T> {
    /**
     * This stub has only the two horizontal directions; the library also has UP_TO_DOWN and
     * DOWN_TO_UP.
     */
    enum class SwipeDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    /**
     * The item at [position] was swiped away. Return false to let the adapter remove it, true when
     * the listener has dealt with it and the row is to be put back.
     */
    fun onItemSwiped(position: Int, direction: SwipeDirection, item: T): Boolean
}
