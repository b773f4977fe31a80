/*
 * Backs a Spinner with a fixed list of proxies, building the closed view and the drop-down rows
 * from one shared row layout through rowView. getView draws the first proxy flagged selected and
 * falls back to the item at the spinner position, while getDropDownView draws each proxy at its
 * own position with a check mark. A choice leaves through onSelect, and the adapter only redraws
 * afterwards through notifyDataSetChanged, so the selected flags must already be updated when that
 * refresh reads them.
 */
package com.lanredor.arktrader.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.lanredor.arktrader.data.model.ProxyServer
import com.lanredor.arktrader.databinding.ProxyServerDropdownItemBinding

/**
 * Drop-down of the current server's proxy servers on the login screen. Each row shows the proxy's
 * name with a check on the selected one; tapping a row hands the proxy and its position to
 * onSelect, which stores the choice (and sets the selected flags on these same objects). The
 * closed spinner shows the selected proxy.
 */
class ProxyServerDropDownAdapter(
    val context: Context,
    private val proxyServers: List<ProxyServer>,
    private val onSelect: (proxyServer: ProxyServer, position: Int) -> Unit
) : BaseAdapter() {

    /**
     * Holds the row binding, so a recycled view can be rebound without inflating it again.
     */
    private class ItemHolder(val binding: ProxyServerDropdownItemBinding)

    override fun getCount(): Int = proxyServers.size

    override fun getItem(position: Int): Any = proxyServers[position]

    /**
     * Ids are the positions themselves, which stay valid because the list is read-only here.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    private fun rowView(convertView: View?, parent: ViewGroup?): Pair<View, ItemHolder> {
        // A recycled row keeps its ItemHolder in the view tag, so the binding is inflated only once
        // per row view.
        if (convertView != null && convertView.tag is ItemHolder) {
            return Pair(convertView, convertView.tag as ItemHolder)
        }
        val binding = ProxyServerDropdownItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = ItemHolder(binding)
        binding.root.tag = holder
        return Pair(binding.root, holder)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val (view, holder) = rowView(convertView, parent)
        // The closed spinner shows the selected proxy, whatever position the spinner holds.
        val shown = proxyServers.firstOrNull { it.selected } ?: proxyServers[position]
        holder.binding.tvServerName.text = shown.name ?: ""
        // The check mark is removed from the closed view, not just hidden, so it takes no width
        // there.
        holder.binding.ivSelected.visibility = View.GONE
        // The closed view must not take the touch, or the spinner would not open.
        view.setOnClickListener(null)
        view.isClickable = false
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val (view, holder) = rowView(convertView, parent)
        val proxyServer = proxyServers[position]
        holder.binding.tvServerName.text = proxyServer.name ?: ""
        // INVISIBLE rather than GONE keeps the check mark's space, so names in the drop-down line
        // up whether or not they are selected.
        holder.binding.ivSelected.visibility = if (proxyServer.selected) View.VISIBLE else View.INVISIBLE
        view.setOnClickListener {
            onSelect(proxyServer, position)
            // Redraws both views, so the check moves and the closed spinner shows the new choice
            // read from the flags onSelect has just set.
            notifyDataSetChanged()
        }
        return view
    }
}
