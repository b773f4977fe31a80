// Stand-in for the TreeView library, which no registry serves; written from the app's calls.
package io.github.dingyi222666.view.treeview

import androidx.recyclerview.widget.RecyclerView

/** Told by a [TreeView] what happens to its nodes. Each call has a default that does nothing. */
interface TreeNodeEventListener<T : Any> {

    /** A row was tapped (after a branch has been toggled). */
    fun onClick(node: TreeNode<T>, holder: TreeView.ViewHolder) {}

    /** A node is dragged over another. The app never turns dragging on, so this tree offers none. */
    fun onMoveView(
        srcHolder: RecyclerView.ViewHolder,
        srcNode: TreeNode<T>,
        targetHolder: RecyclerView.ViewHolder,
        targetNode: TreeNode<T>
    ): Boolean = false

    /** A moved node was dropped. */
    fun onMovedView(srcNode: TreeNode<T>, targetNode: TreeNode<T>, holder: RecyclerView.ViewHolder) {}

    /** A branch was expanded ([isExpand] true) or collapsed by a tap. */
    fun onToggle(node: TreeNode<T>, isExpand: Boolean, holder: TreeView.ViewHolder) {}

    /** A refresh of the shown rows starts (true) or ends (false). */
    fun onRefresh(status: Boolean) {}
}
