// Stand-in for the TreeView library, which no registry serves; written from the app's calls.
package io.github.dingyi222666.view.treeview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A RecyclerView showing a [Tree]: a tap on a branch expands or collapses it, a long tap selects
 * a node unless [selectionMode] is [SelectionMode.NONE]. [binder] makes the rows and
 * [nodeEventListener] hears about taps, toggles and refreshes.
 */
class TreeView<T : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    enum class SelectionMode { NONE, SINGLE, MULTIPLE }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    lateinit var tree: Tree<T>
    lateinit var binder: TreeViewBinder<T>
    var nodeEventListener: TreeNodeEventListener<T> = object : TreeNodeEventListener<T> {}

    /** Rows keep the width of their content, and the tree scrolls sideways when they are wider. */
    var supportHorizontalScroll = false
        set(value) {
            field = value
            requestLayout()
        }

    var selectionMode = SelectionMode.NONE
        set(value) {
            field = value
            if (value == SelectionMode.NONE && ::tree.isInitialized) {
                tree.allNodes().forEach { it.selected = false }
                update(false)
            }
        }

    private var coroutineScope: CoroutineScope? = null
    private val nodeAdapter = NodeAdapter()

    init {
        // The layoutManager XML attribute can't be read here, so the tree sets its own.
        layoutManager = TreeLayoutManager()
        adapter = nodeAdapter
    }

    /** Taps refresh the rows in [scope]. */
    fun bindCoroutineScope(scope: CoroutineScope) {
        coroutineScope = scope
    }

    /** Shows the nodes of [tree] now visible; a full refresh rebinds every row. */
    suspend fun refresh(fullRefresh: Boolean = false) = withContext(Dispatchers.Main.immediate) {
        nodeEventListener.onRefresh(true)
        update(fullRefresh)
        nodeEventListener.onRefresh(false)
    }

    suspend fun collapseAll(fullRefresh: Boolean = false) {
        tree.allNodes().forEach { it.expand = false }
        refresh(fullRefresh)
    }

    private fun update(fullRefresh: Boolean) {
        val old = nodeAdapter.nodes
        val oldStates = nodeAdapter.states
        val nodes = tree.visibleNodes()
        nodeAdapter.nodes = nodes
        nodeAdapter.states = nodes.map { it.expand to it.selected }
        if (fullRefresh) {
            nodeAdapter.notifyDataSetChanged()
            return
        }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = nodes.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === nodes[newPosition]
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                oldStates[oldPosition] == nodeAdapter.states[newPosition]
        }).dispatchUpdatesTo(nodeAdapter)
    }

    private fun onTap(node: TreeNode<T>, holder: ViewHolder) {
        if (node.isChild) {
            node.expand = !node.expand
            coroutineScope?.launch { refresh() } ?: update(false)
            nodeEventListener.onToggle(node, node.expand, holder)
        }
        nodeEventListener.onClick(node, holder)
    }

    private fun onLongTap(node: TreeNode<T>): Boolean {
        if (selectionMode == SelectionMode.NONE) return false
        val selected = !node.selected
        if (selectionMode == SelectionMode.SINGLE) tree.allNodes().forEach { it.selected = false }
        node.selected = selected
        update(false)
        return true
    }

    private inner class NodeAdapter : Adapter<ViewHolder>() {
        var nodes: List<TreeNode<T>> = emptyList()
        var states: List<Pair<Boolean, Boolean>> = emptyList()

        override fun getItemCount() = nodes.size

        override fun getItemViewType(position: Int) = binder.getItemViewType(nodes[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(binder.createView(parent, viewType))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val node = nodes[position]
            binder.bindView(holder, node, nodeEventListener)
            binder.getCheckableView(node, holder).isChecked = node.selected
            holder.itemView.setOnClickListener { onTap(node, holder) }
            holder.itemView.setOnLongClickListener { onLongTap(node) }
        }
    }

    /** A vertical list that, with [supportHorizontalScroll], lays rows out at their own width and pans them. */
    private inner class TreeLayoutManager : LinearLayoutManager(context) {
        private var offsetX = 0

        override fun canScrollHorizontally() = supportHorizontalScroll

        override fun measureChildWithMargins(child: View, widthUsed: Int, heightUsed: Int) {
            super.measureChildWithMargins(child, widthUsed, heightUsed)
            if (!supportHorizontalScroll) return
            val heightSpec = MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec)
            val lp = child.layoutParams as MarginLayoutParams
            val width = maxOf(child.measuredWidth, this.width - paddingLeft - paddingRight - lp.leftMargin - lp.rightMargin)
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec)
        }

        override fun onLayoutChildren(recycler: Recycler, state: State) {
            super.onLayoutChildren(recycler, state)
            pan(0)
        }

        override fun scrollVerticallyBy(dy: Int, recycler: Recycler, state: State): Int =
            super.scrollVerticallyBy(dy, recycler, state).also { pan(0) }

        override fun scrollHorizontallyBy(dx: Int, recycler: Recycler, state: State) = pan(dx)

        /** Moves the rows by [dx] within their widest extent and lines up every row at the offset. */
        private fun pan(dx: Int): Int {
            val rows = (0 until childCount).map { getChildAt(it)!! }
            val widest = rows.maxOfOrNull {
                val lp = it.layoutParams as MarginLayoutParams
                getDecoratedMeasuredWidth(it) + lp.leftMargin + lp.rightMargin
            } ?: 0
            val maxOffset = if (supportHorizontalScroll) maxOf(0, widest - (width - paddingLeft - paddingRight)) else 0
            val newOffset = (offsetX + dx).coerceIn(0, maxOffset)
            val consumed = newOffset - offsetX
            offsetX = newOffset
            rows.forEach {
                val lp = it.layoutParams as MarginLayoutParams
                it.offsetLeftAndRight(paddingLeft + lp.leftMargin - offsetX - getDecoratedLeft(it))
            }
            return consumed
        }
    }
}
