/*
 * Shows net deals from filteredList, which setDeals builds with the stored query and the Filter
 * builds with its constraint. dealsVersion grows with every setDeals, and the filter tags its
 * snapshot with the version it read, so a result computed before a newer setDeals is not published
 * as it is. setDeals and the snapshot read share the adapter's lock, so the background filter
 * never copies a half-refilled deals list. Expansion is kept apart from the rows, keyed by symbol
 * and type.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.databinding.NetDealItemBinding
import java.util.Locale

/**
 * One row per net deal (the summed buy or sell exposure of a symbol): "<symbol> <side> <amount>",
 * the P/L, and the average open price against the current price. A long press opens or closes
 * the detail section (hedged amount, commission, source tickets). Taps are handled by the
 * fragment's RecyclerViewTouchListener against filteredList. The constructor list is also the
 * live backing store, and filteredList starts as the same object.
 */
class NetDealsAdapter(
    private var deals: ArrayList<NetDeal> = arrayListOf(),
    var recyclerView: RecyclerView
) : RecyclerView.Adapter<NetDealsAdapter.NetDealViewHolder>(), Filterable {

    private var query: String = ""
    /**
     * Starts as the same object as deals; setDeals and the filter replace it with other lists.
     */
    var filteredList: ArrayList<NetDeal> = deals
    private var recyclerViewState: Parcelable? = null
    private var dealsVersion = 0

    /** Expanded rows by symbol and side, so the state survives the list being rebuilt. */
    private val expandedKeys = HashSet<String>()

    /**
     * Example: symbolId 12 and type 1 give the key 12_1, and two deals that share both also share
     * one expanded state.
     */
    private fun keyOf(deal: NetDeal) = "${deal.symbolId}_${deal.type}"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NetDealViewHolder {
        val binding = NetDealItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NetDealViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NetDealViewHolder, position: Int) {
        holder.bind(filteredList[position])
    }

    override fun getItemCount(): Int = filteredList.size

    inner class NetDealViewHolder(val itemBinding: NetDealItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(deal: NetDeal) {
            val appManager = AppManager.getInstance()
            val symbol = deal.symbol
            itemBinding.tvName.text = deal.netDealDetail()
            itemBinding.tvPl.text = appManager.formatMoneyWithSign(deal.profitLoss.toDouble(), deal.userCurrencyAvgBid.toDouble())
            // Only a strictly positive P/L is blue, as on the deals screen.
            itemBinding.tvPl.setTextColor(
                ATraderApp.appContext.getColor(if (deal.profitLoss.signum() > 0) R.color.light_blue else R.color.color_red_price)
            )
            // Prices use the symbol's decimal digits, or 5 when there is no symbol; Locale.US
            // keeps a dot as the separator, so 3 digits turn 1.23456 into 1.235.
            val digits = symbol?.decimalDigits ?: 5
            itemBinding.tvPrice.text = String.format(Locale.US, "%.${digits}f", deal.averageOpenPrice) + " ⇢ " +
                String.format(Locale.US, "%.${digits}f", deal.currenPrice)

            itemBinding.tvHedged.text = ATraderApp.appContext.getString(R.string.net_deal_hedged_format, appManager.formatAmount(deal.netHedged))
            itemBinding.tvCommission.text = ATraderApp.appContext.getString(R.string.net_deal_commission_format, appManager.formatMoney(deal.commission.toDouble()))
            itemBinding.tvPositions.text = ATraderApp.appContext.getString(
                R.string.net_deal_positions_format,
                deal.sourcePositions.joinToString(", ") { "#${it.ticketID}" }
            )
            // Visibility comes from expandedKeys on every bind, so a recycled row never keeps
            // another deal's open section.
            itemBinding.layoutBottom.visibility = if (expandedKeys.contains(keyOf(deal))) View.VISIBLE else View.GONE
        }
    }

    fun setQuery(q: String) {
        query = q
    }

    /**
     * Opens or closes the detail section of the row at this position of filteredList.
     */
    fun onLongClickItem(recyclerView: RecyclerView, position: Int) {
        // Out-of-range positions, including NO_POSITION, are ignored.
        if (position < 0 || position >= filteredList.size) return
        val key = keyOf(filteredList[position])
        // remove returns false when the key was absent, so one call both closes an open row and
        // opens a closed one.
        if (!expandedKeys.remove(key)) expandedKeys.add(key)
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? NetDealViewHolder
        // A visible row is updated in place without a rebind; otherwise the row is marked changed
        // for its next bind.
        if (holder != null) {
            holder.itemBinding.layoutBottom.visibility = if (expandedKeys.contains(key)) View.VISIBLE else View.GONE
        } else {
            notifyItemChanged(position)
        }
    }

    private fun matches(deal: NetDeal, text: String): Boolean =
        (deal.symbolName ?: deal.symbol?.name ?: "").lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT))

    /**
     * Refills the data, reapplies the current query and refreshes while keeping the scroll
     * position.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Synchronized
    fun setDeals(list: List<NetDeal>) {
        // The input is copied before deals is cleared, so passing deals or filteredList while it
        // is the same object does not lose the data.
        val items = ArrayList(list)
        dealsVersion++
        deals.clear()
        deals.addAll(items)
        filteredList = ArrayList(items.filter { matches(it, query) })
        // The scroll state is saved before the full refresh and restored after it.
        recyclerViewState = recyclerView.layoutManager?.onSaveInstanceState()
        notifyDataSetChanged()
        recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint?.toString() ?: ""
                // The snapshot is copied under the lock, and filtering then runs on the copy
                // outside the lock.
                val (version, snapshot) = synchronized(this@NetDealsAdapter) { dealsVersion to ArrayList(deals) }
                val result = if (charString.isEmpty()) snapshot else ArrayList(snapshot.filter { matches(it, charString) })
                val filterResults = FilterResults()
                filterResults.values = version to result
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                val text = constraint?.toString() ?: ""
                @Suppress("UNCHECKED_CAST")
                val data = results?.values as? Pair<Int, ArrayList<NetDeal>>
                // A result from the current version is used as it is. A stale or missing result is
                // dropped: an empty constraint or missing data shows deals itself, and other text
                // is filtered again here on the current deals. Example: if the filter read version
                // 3 but setDeals has since made it 4, its list is discarded.
                filteredList = when {
                    data != null && data.first == dealsVersion -> data.second
                    data == null || text.isEmpty() -> deals
                    else -> ArrayList(deals.filter { matches(it, text) })
                }
                notifyDataSetChanged()
            }
        }
    }
}
