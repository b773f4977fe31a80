// Stand-in for the DragDropSwipeRecyclerView library, which no registry serves; written from the app's calls.
package com.ernestoyaquello.dragdropswiperecyclerview

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener

/**
 * RecyclerView whose [DragDropSwipeAdapter] rows are reordered by dragging and removed by swiping
 * (an ItemTouchHelper), telling the drag and swipe listeners.
 */
open class DragDropSwipeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Which way rows are dragged and swiped. */
    enum class ListOrientation(internal val dragFlags: Int, internal val swipeFlags: Int) {
        /**
         * This is the only orientation in this stub; the library also has horizontal, grid and
         * unconstrained-dragging orientations.
         */
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        );

        enum class DirectionFlag(internal val flag: Int) {
            UP(ItemTouchHelper.UP), DOWN(ItemTouchHelper.DOWN),
            LEFT(ItemTouchHelper.LEFT), RIGHT(ItemTouchHelper.RIGHT)
        }
    }

    private var orientation = ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING
    private var disabledSwipeFlags = 0
    private var dragListener: OnItemDragListener<Any?>? = null
    private var swipeListener: OnItemSwipeListener<Any?>? = null
    private var divider: ItemDecoration? = null
    private val touchHelper = ItemTouchHelper(TouchCallback())
    private var touchHelperResources: Resources? = null

    init {
        touchHelperResources = TouchHelperResources(super.getResources(), context.packageName)
        // The layoutManager XML attribute can't be read here, so the list gets one in code.
        layoutManager = LinearLayoutManager(context)
        touchHelper.attachToRecyclerView(this)
    }

    fun setOrientation(orientation: ListOrientation) {
        this.orientation = orientation
    }

    /** Swiping that way no longer removes rows, whatever orientation is set later. */
    fun disableSwipeDirection(direction: ListOrientation.DirectionFlag) {
        disabledSwipeFlags = disabledSwipeFlags or direction.flag
    }

    @Suppress("UNCHECKED_CAST")
    fun setDragListener(listener: OnItemDragListener<*>?) {
        dragListener = listener as OnItemDragListener<Any?>?
    }

    @Suppress("UNCHECKED_CAST")
    fun setSwipeListener(listener: OnItemSwipeListener<*>?) {
        swipeListener = listener as OnItemSwipeListener<Any?>?
    }

    /** Draws the drawable (which needs an intrinsic height) as the divider below each row. */
    fun setDividerDrawableId(@DrawableRes dividerDrawableId: Int) {
        divider?.let { removeItemDecoration(it) }
        divider = DividerItemDecoration(context, VERTICAL).also {
            ContextCompat.getDrawable(context, dividerDrawableId)?.let(it::setDrawable)
            addItemDecoration(it)
        }
    }

    /** See [TouchHelperResources]; null while the RecyclerView constructor runs. */
    override fun getResources(): Resources = touchHelperResources ?: super.getResources()

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        touchHelperResources = TouchHelperResources(super.getResources(), context.packageName)
    }

    internal fun startDragging(holder: ViewHolder) = touchHelper.startDrag(holder)

    @Suppress("UNCHECKED_CAST")
    private val dragDropAdapter get() = adapter as? DragDropSwipeAdapter<Any?, *>

    private inner class TouchCallback : ItemTouchHelper.Callback() {
        private var dragStart = NO_POSITION

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder) =
            makeMovementFlags(orientation.dragFlags, orientation.swipeFlags and disabledSwipeFlags.inv())

        // Dragging starts only from the row's drag view (see DragDropSwipeAdapter).
        override fun isLongPressDragEnabled() = false

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                dragStart = viewHolder.bindingAdapterPosition
            }
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            val adapter = dragDropAdapter ?: return false
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            if (from == NO_POSITION || to == NO_POSITION) return false
            adapter.moveItem(from, to)
            dragListener?.onItemDragged(from, to, adapter.dataSet[to])
            return true
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val start = dragStart
            dragStart = NO_POSITION
            val end = viewHolder.bindingAdapterPosition
            val adapter = dragDropAdapter
            if (start != NO_POSITION && end != NO_POSITION && adapter != null) {
                dragListener?.onItemDropped(start, end, adapter.dataSet[end])
            }
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
            val adapter = dragDropAdapter ?: return
            val position = viewHolder.bindingAdapterPosition
            if (position == NO_POSITION) return
            val swipeDirection = if (direction == ItemTouchHelper.LEFT) {
                OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT
            } else {
                OnItemSwipeListener.SwipeDirection.LEFT_TO_RIGHT
            }
            val kept = swipeListener?.onItemSwiped(position, swipeDirection, adapter.dataSet[position]) ?: false
            if (kept) adapter.notifyItemChanged(position) else adapter.removeItem(position)
        }
    }
}

/**
 * The project ships its own androidx.recyclerview.R, numbered by another resource build, so the
 * ids of the dimens ItemTouchHelper reads through the view's resources miss this build's table.
 * They are looked up by name here; every other call is the plain resources.
 */
@Suppress("DEPRECATION")
private class TouchHelperResources(private val base: Resources, private val packageName: String) :
    Resources(base.assets, base.displayMetrics, base.configuration) {

    private val names = mapOf(
        androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_velocity to "item_touch_helper_swipe_escape_velocity",
        androidx.recyclerview.R.dimen.item_touch_helper_swipe_escape_max_velocity to "item_touch_helper_swipe_escape_max_velocity",
        androidx.recyclerview.R.dimen.item_touch_helper_max_drag_scroll_per_frame to "item_touch_helper_max_drag_scroll_per_frame"
    )

    private fun resolve(id: Int) =
        names[id]?.let { base.getIdentifier(it, "dimen", packageName) }?.takeIf { it != 0 } ?: id

    override fun getDimension(id: Int) = base.getDimension(resolve(id))

    override fun getDimensionPixelSize(id: Int) = base.getDimensionPixelSize(resolve(id))
}
