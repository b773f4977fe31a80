/*
 * Binds users held in a tree of DataSource nodes to rows of a tree view and reacts to the view's
 * node events. Nodes whose isChild flag is set use the ItemDirBinding layout and show a name with
 * an expand arrow. The rest use ItemFileBinding and show the account id and name, with a highlight
 * for the logged-in user. createView, getItemViewType and getCheckableView pick the layout by the
 * same rule, since each bind call assumes the view came from the matching layout. Leaf taps go to
 * the AccountCellClickListener, and refresh status drives the given progress bar.
 */
@file:JvmName("AccountViewBindingAdapterKt")

package com.lanredor.arktrader.view.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.Space

import androidx.recyclerview.widget.RecyclerView

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.databinding.ItemDirBinding
import com.lanredor.arktrader.databinding.ItemFileBinding
import com.lanredor.arktrader.interfaces.AccountCellClickListener
import com.google.android.material.checkbox.MaterialCheckBox

import io.github.dingyi222666.view.treeview.DataSource
import io.github.dingyi222666.view.treeview.TreeNode
import io.github.dingyi222666.view.treeview.TreeNodeEventListener
import io.github.dingyi222666.view.treeview.TreeView.ViewHolder
import io.github.dingyi222666.view.treeview.TreeViewBinder

class AccountViewBindingAdapter(
    private val cellClickListener: AccountCellClickListener,
    private val progressBar: ProgressBar
) :
    TreeViewBinder<DataSource<User>>(), TreeNodeEventListener<DataSource<User>> {

    override fun createView(parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            1 -> ItemDirBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            else -> ItemFileBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        }
    }

    override fun getItemViewType(node: TreeNode<DataSource<User>>): Int {
        // 1 selects the directory layout in createView; 0 selects the file layout.
        return if (node.isChild) 1 else 0
    }

    override fun bindView(
        holder: ViewHolder,
        node: TreeNode<DataSource<User>>,
        listener: TreeNodeEventListener<DataSource<User>>
    ) {
        if (node.isChild) applyDir(holder, node)
        else applyFile(holder, node)

        // The checkbox shows only for selected nodes; the cast requires both layouts' checkbox
        // views to be MaterialCheckBox, or it throws.
        applyDepth(holder, node)
        (getCheckableView(node, holder) as MaterialCheckBox).apply {
            visibility =
                if (node.selected) View.VISIBLE else View.GONE
            isSelected = node.selected
        }
    }

    private fun applyFile(holder: ViewHolder, node: TreeNode<DataSource<User>>) {
        val binding = ItemFileBinding.bind(holder.itemView)
        // Without user data the node's own name is shown and the background is left as it was.
        val name = node.data?.data

        if (name == null) {
            binding.tvName.text = node.name.toString()
        } else {
            // The label reads prefix, space, id, colon, then the full name and the
            // demoOrLockedAccount text, each separated by a space.
            val user = "${name.accountIdPrefix} ${name.accountId}: ${name.firstName} ${name.lastName} ${name.demoOrLockedAccount()}"
            binding.tvName.text = user

            if (name.id.equals(AppManager.instance.loggedInUserId, ignoreCase = true)) {
                if (ATraderApp.prefs.pull("is_night_mode", false) == true) {
                    binding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_black))
                } else {
                    binding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.light_bg_color))
                }
            } else {
                // Rows of other users are transparent in both themes, unlike AccountAdapter, which
                // uses black or white.
                binding.clParent.setBackgroundColor(ATraderApp.appContext.getColor(R.color.transparent))
            }
        }
    }

    private fun applyDepth(holder: ViewHolder, node: TreeNode<DataSource<User>>) {
        // Both layouts need a view with id space; the !! throws if it is missing.
        val space: Space = holder.itemView.findViewById(R.id.space)!!
        val layoutParams = space.layoutParams as ViewGroup.MarginLayoutParams
        // Indent grows by 22 dp per level: at depth 2 on a screen of density 2.0, 22.dp is 44 px,
        // so the width is 88 px; depth 0 gives no indent.
        layoutParams.width = 22.dp * node.depth
        space.layoutParams = layoutParams
    }

    private fun applyDir(holder: ViewHolder, node: TreeNode<DataSource<User>>) {
        val binding = ItemDirBinding.bind(holder.itemView)

        // For Arabic the expanded arrow turns the other way, -90 degrees instead of 90; a
        // collapsed node returns to 0 over the same 200 ms animation.
        val arrowDegree = if (AppManager.instance.currentLanguage().equals("ar", ignoreCase = true)) -90f else 90f
        binding.ivArrow.animate().rotation(if (node.expand) arrowDegree else 0f)
            .setDuration(200).start()
        val name = node.data?.data
        if (name == null) {
            binding.tvName.text = node.name.toString()
        } else {
            // Directory labels show the name and the demoOrLockedAccount text but no account id.
            val user = "${name.firstName} ${name.lastName} ${name.demoOrLockedAccount()}"
            binding.tvName.text = user
        }
    }

    override fun getCheckableView(
        node: TreeNode<DataSource<User>>,
        holder: ViewHolder
    ): Checkable {
        // Must follow the same isChild rule as createView so that binding reads the checkbox of
        // the layout actually inflated.
        return if (node.isChild) {
            ItemDirBinding.bind(holder.itemView).checkbox
        } else {
            ItemFileBinding.bind(holder.itemView).checkbox
        }
    }

    /**
     * Tapping a child node only redraws its arrow; tapping a leaf without a user does nothing.
     */
    override fun onClick(node: TreeNode<DataSource<User>>, holder: ViewHolder) {
        // Leaf taps pass the user together with the holder's absoluteAdapterPosition.
        if (node.isChild) applyDir(holder, node)
        else node.data?.data?.let { cellClickListener.onCellClickListener(it, holder.absoluteAdapterPosition) }
    }

    override fun onMoveView(
        srcHolder: RecyclerView.ViewHolder,
        srcNode: TreeNode<DataSource<User>>,
        targetHolder: RecyclerView.ViewHolder,
        targetNode: TreeNode<DataSource<User>>
    ): Boolean {
        // While dragging, the source row is re-indented for its node and dimmed to 70% opacity;
        // returning true accepts every source and target pair.
        applyDepth(srcHolder as ViewHolder, srcNode)
        srcHolder.itemView.alpha = 0.7f
        return true
    }

    override fun onMovedView(
        srcNode: TreeNode<DataSource<User>>,
        targetNode: TreeNode<DataSource<User>>,
        holder: RecyclerView.ViewHolder
    ) {
        // Restores full opacity once the move ends.
        holder.itemView.alpha = 1f
    }

    override fun onToggle(
        node: TreeNode<DataSource<User>>,
        isExpand: Boolean,
        holder: ViewHolder
    ) {
        // Expanding or collapsing only re-runs applyDir, so the arrow rotates to the new state.
        applyDir(holder, node)
    }

    override fun onRefresh(status: Boolean) {
        // true shows the progress bar; false hides it without keeping its space.
        progressBar.setVisibility(if (status) View.VISIBLE else View.GONE)
    }
}

/**
 * Uses the system display density rather than a Context, and adding 0.5 before truncating rounds
 * to the nearest pixel: 22 at density 2.75 is 60.5, plus 0.5 gives 61.
 */
val Int.dp: Int
    get() = (Resources.getSystem().displayMetrics.density * this + 0.5f).toInt()
