// Stand-in for the TreeView library, which no registry serves; written from the app's calls.
package io.github.dingyi222666.view.treeview

/** One row of a [Tree]: a branch ([isChild] true, it can hold nodes) or a leaf. */
class TreeNode<T : Any> internal constructor(
    val data: T?,
    val name: String,
    val depth: Int,
    val isChild: Boolean,
    internal val children: List<TreeNode<T>>
) {
    var expand = false
    var selected = false
}

/** The nodes a [TreeView] shows: its roots and, under each expanded branch, that branch's nodes. */
class Tree<T : Any> internal constructor(internal val roots: List<TreeNode<T>>) {

    internal fun visibleNodes(): List<TreeNode<T>> = mutableListOf<TreeNode<T>>().also { addVisible(roots, it) }

    internal fun allNodes(): List<TreeNode<T>> = mutableListOf<TreeNode<T>>().also { addAll(roots, it) }

    private fun addVisible(nodes: List<TreeNode<T>>, out: MutableList<TreeNode<T>>) {
        nodes.forEach { out += it; if (it.isChild && it.expand) addVisible(it.children, out) }
    }

    private fun addAll(nodes: List<TreeNode<T>>, out: MutableList<TreeNode<T>>) {
        nodes.forEach { out += it; addAll(it.children, out) }
    }
}

/** What [buildTree] puts in each node: its name, its data and, for a branch, its own sources. */
class DataSource<T : Any> internal constructor(
    val name: String,
    var data: T?,
    val parent: DataSource<T>?,
    internal val children: MutableList<DataSource<T>>?
)

/** Receiver of the [buildTree] block and of each [Branch] block: adds sources under its branch. */
class DataSourceScope<T : Any> internal constructor(
    internal val branch: DataSource<T>,
    internal val dataCreator: (String, DataSource<T>) -> T
)

/**
 * Builds a tree from the [Branch] and [Leaf] calls of [block]; a source given no data gets
 * `dataCreator(name, source)`.
 */
fun <T : Any> buildTree(
    dataCreator: (String, DataSource<T>) -> T,
    block: DataSourceScope<T>.() -> Unit
): Tree<DataSource<T>> {
    val root = DataSource<T>("", null, null, mutableListOf())
    DataSourceScope(root, dataCreator).block()
    return Tree(root.children.orEmpty().map { it.toNode(0) })
}

@Suppress("FunctionName")
fun <T : Any> DataSourceScope<T>.Branch(name: String, data: T? = null, block: DataSourceScope<T>.() -> Unit) {
    DataSourceScope(add(name, data, mutableListOf()), dataCreator).block()
}

@Suppress("FunctionName")
fun <T : Any> DataSourceScope<T>.Leaf(name: String, data: T? = null) {
    add(name, data, null)
}

private fun <T : Any> DataSourceScope<T>.add(
    name: String,
    data: T?,
    children: MutableList<DataSource<T>>?
): DataSource<T> {
    val source = DataSource(name, data, branch, children)
    if (source.data == null) source.data = dataCreator(name, source)
    branch.children?.add(source)
    return source
}

private fun <T : Any> DataSource<T>.toNode(depth: Int): TreeNode<DataSource<T>> =
    TreeNode(this, name, depth, children != null, children.orEmpty().map { it.toNode(depth + 1) })
