/*
 * Shows alerts from filteredList, which is either the backing list alerts or a filtered copy of
 * it. Two paths set it: setData refills alerts and filters by the query given earlier to setQuery,
 * while getFilter filters by its own constraint without storing it. A row tap reports the filtered
 * position and alert, and each checkbox change is written straight into that Alert's isChecked.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AlertConditionType
import com.lanredor.arktrader.data.global.AlertPriceType
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.databinding.AlertItemBinding
import com.lanredor.arktrader.interfaces.AlertItemClickListener
import java.util.Locale

/**
 * One row per alert: the symbol, then the price condition (price alerts) or the interval
 * (frequency alerts, symbolType 0), with a checkbox for the select-all and delete actions. The
 * constructor list is also the live backing store, and filteredList starts as the same object.
 */
class AlertAdapter(
    private var alerts: ArrayList<Alert> = arrayListOf(),
    private val listener: AlertItemClickListener,
    var recyclerView: RecyclerView
) : RecyclerView.Adapter<AlertAdapter.AlertViewHolder>(), Filterable {

    private var query: String = ""
    /**
     * Starts as the very same object as alerts, so until the first filter or setData, changes to
     * alerts show up here directly.
     */
    private var filteredList: ArrayList<Alert> = alerts
    private var recyclerViewState: Parcelable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val binding = AlertItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlertViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        val alert = filteredList[position]
        holder.bind(alert)
        holder.itemView.setOnClickListener {
            // The position is the one bound here, an index into filteredList at bind time.
            listener.onCellClickListener(filteredList[position], position)
        }
    }

    override fun getItemCount(): Int = filteredList.size

    inner class AlertViewHolder(val itemBinding: AlertItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(alert: Alert) {
            itemBinding.tvSymbol.text = alert.currency.name
            // Same text as the delete confirmation of AlertFragment: price type, condition and
            // price for a price alert, the interval for a frequency alert.
            itemBinding.tvDetail.text = if (alert.symbolType > 0) {
                "${AlertPriceType.priceTypeFrom(alert.symbolType).type} ${AlertConditionType.conditionTypeFrom(alert.alertConditionType).type} ${AppManager.getInstance().formatPrice(alert.price)}"
            } else {
                // Any symbolType of 0 or below takes this branch; the interval fills the
                // every_x_minutes format.
                String.format(ATraderApp.appContext.getString(R.string.every_x_minutes), alert.frequency)
            }
            itemBinding.tvId.text = "#${alert.id}"
            // The listener is cleared before the state is set, so binding a recycled row does not
            // write the old row's state into this alert.
            itemBinding.cbAlert.setOnCheckedChangeListener(null)
            itemBinding.cbAlert.isChecked = alert.isChecked
            itemBinding.cbAlert.setOnCheckedChangeListener { _, isChecked ->
                alert.isChecked = isChecked
            }
        }
    }

    fun setQuery(q: String) {
        query = q
    }

    /**
     * Refills the data, reapplies the current query and refreshes while keeping the scroll
     * position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<Alert>) {
        // The input is copied before alerts is cleared, so passing alerts itself, or filteredList
        // while it is the same object, does not empty the data.
        val items = ArrayList(list)
        alerts.clear()
        alerts.addAll(items)
        // The stored query decides the rows here, not the last filter constraint: with query
        // 'eur', setData keeps only names that contain eur.
        filteredList = ArrayList(items.filter { matches(it, query) })
        // The layout manager state is saved before the refresh and restored after it, so the list
        // does not jump back to the top.
        recyclerViewState = recyclerView.layoutManager?.onSaveInstanceState()
        notifyDataSetChanged()
        recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
    }

    /**
     * Both sides are lowercased with the root locale, so matching does not depend on the device
     * language; an empty text matches every alert.
     */
    private fun matches(alert: Alert, text: String): Boolean =
        alert.currency.name.lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT))

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint?.toString() ?: ""
                // An empty constraint hands back alerts itself rather than a copy.
                val result = if (charString.isEmpty()) alerts else ArrayList(alerts.filter { matches(it, charString) })
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Results that are not an ArrayList fall back to the full list.
                @Suppress("UNCHECKED_CAST")
                filteredList = (results?.values as? ArrayList<Alert>) ?: alerts
                notifyDataSetChanged()
            }
        }
    }
}
