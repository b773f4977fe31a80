/*
 * Binds souk items to rows whose controls depend on whether the item is in the cart, and wires
 * each button to change either the item object or, through onMove, the lists. Count changes are
 * written to the item and to the count text directly, without notifying the adapter, because the
 * row already shows the new value.
 */
package com.lanredor.arktrader.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.global.SoukItemType
import com.lanredor.arktrader.data.model.SoukItem
import com.lanredor.arktrader.databinding.SoukItemBinding

/**
 * Rows of the e-souk catalogue and of the cart. Each row follows its item's itemType: a catalogue
 * item offers "add to cart", a cart item its count (at least 1) and "remove". Both buttons hand the
 * item to [onMove], which moves it between catalogue and cart in the repository and then calls
 * [setItems]. The count is kept on the cart item itself, which checkout reads. A tap on the row
 * hands the item to [onOpen] (the catalogue shows its picture).
 */
class SoukItemAdapter(
    private val items: ArrayList<SoukItem>,
    private val onMove: (SoukItem) -> Unit,
    private val onOpen: ((SoukItem) -> Unit)? = null
) : RecyclerView.Adapter<SoukItemAdapter.ViewHolder>() {

    class ViewHolder(val binding: SoukItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(SoukItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.binding.root.context
        // Any itemType other than TYPE_CART is treated as a catalogue item.
        val inCart = item.itemType == SoukItemType.TYPE_CART
        with(holder.binding) {
            tvName.text = item.name
            tvSymbol.text = item.currency.name
            // Weight and fee go through toString, so the format string receives them as text.
            tvDetails.text = context.getString(R.string.souk_item_details_format, item.weight.toString(), item.fee.toString())
            btnAdd.visibility = if (inCart) View.GONE else View.VISIBLE
            llCount.visibility = if (inCart) View.VISIBLE else View.GONE
            tvCount.text = item.itemCount.toString()
            root.setOnClickListener { onOpen?.invoke(item) }
            // Add and remove run the same callback, so the direction of the move is left to
            // onMove.
            btnAdd.setOnClickListener { onMove(item) }
            btnRemove.setOnClickListener { onMove(item) }
            btnPlus.setOnClickListener {
                item.itemCount++
                tvCount.text = item.itemCount.toString()
            }
            btnMinus.setOnClickListener {
                // The count never goes below 1: at 1, minus does nothing; at 3, it becomes 2.
                if (item.itemCount > 1) {
                    item.itemCount--
                    tvCount.text = item.itemCount.toString()
                }
            }
        }
    }

    fun setItems(newItems: List<SoukItem>) {
        // Every row is redrawn, since a move changes which items the list holds.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
