// Stand-in for the TreeView library, which no registry serves; written from the app's calls.
package io.github.dingyi222666.view.treeview

import android.view.View
import android.view.ViewGroup
import android.widget.Checkable

/** Makes and fills the row views of a [TreeView]. */
abstract class TreeViewBinder<T : Any> {

    abstract fun createView(parent: ViewGroup, viewType: Int): View

    abstract fun getItemViewType(node: TreeNode<T>): Int

    abstract fun bindView(holder: TreeView.ViewHolder, node: TreeNode<T>, listener: TreeNodeEventListener<T>)

    /** The view that shows whether [node] is selected; the tree checks it when the node is selected. */
    abstract fun getCheckableView(node: TreeNode<T>, holder: TreeView.ViewHolder): Checkable
}
