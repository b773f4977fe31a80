/*
 * Binds a draggable, filterable list of quote rows and routes taps to the trade ticket, the symbol
 * menu or one-click trades. Three lists work together: mSymbols holds every symbol of the tab,
 * filteredSymbols holds those matching the query, and dataSet (owned by DragDropSwipeAdapter) is
 * what the library diffs and draws. The flags set by setQuery, setEditing and setOneClick only
 * take effect at the next bind or setSymbols call. Taps reach onClickItem with a MotionEvent
 * relative to the RecyclerView, which is mapped to screen space and tested against the row's
 * bottom bar, buy area and sell area.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.global.QuotesLabelType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.QuotesSimpleItemBinding
import com.lanredor.arktrader.interfaces.OneClickListener
import com.lanredor.arktrader.interfaces.QuotesItemClickListener
import com.lanredor.arktrader.interfaces.QuotesRemoveListener
import com.lanredor.arktrader.utils.ViewUtils
import com.lanredor.arktrader.view.DoTradeActivity
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter
import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback
import java.util.Locale

/**
 * The simple quotes list: symbol, bid and ask on one row, with Trade and e-Souk buttons under it.
 * Check, lock, filter, copy-on-set and one-click rules are those of the advanced QuotesAdapter;
 * fragment is the quotes screen the row buttons start the trade ticket from.
 */
class QuotesSimpleAdapter(
    var mSymbols: ArrayList<Symbol> = arrayListOf(),
    private val cellClickListener: QuotesItemClickListener,
    private val oneClickListener: OneClickListener,
    private val quotesRemovedListener: QuotesRemoveListener,
    private val fragment: Fragment
) : DragDropSwipeAdapter<Symbol, DragDropSwipeAdapter.ViewHolder>(mSymbols), Filterable {

    /**
     * Starts as the very same list object as mSymbols. setSymbols and a non-empty filter query
     * replace it with a separate list, and an empty filter query points it back at mSymbols.
     */
    private var filteredSymbols: ArrayList<Symbol> = mSymbols
    /**
     * Lower-cased substring that setSymbols applies; storing it does not change the visible rows
     * until the next setSymbols call.
     */
    private var query = ""
    /**
     * While editing, rows show the drag handle and check box, one-click tinting and the
     * Trade/e-Souk bar are off, and setSymbols redraws every row.
     */
    private var isEditing = false
    private var isOneClick = false
    /**
     * Number of quote tabs. It stays 0 unless quote grouping is on (see setTabCount), and a value
     * of 0 or 1 locks the first row as checked.
     */
    private var tabSize = 0

    /**
     * Returns the current filtered list itself; setSymbols and the filter replace this reference,
     * so a caller holding an earlier result keeps the old list.
     */
    fun getFilteredSymbols(): ArrayList<Symbol> = filteredSymbols

    fun setQuery(q: String) {
        query = q
    }

    fun setEditing(editing: Boolean) {
        isEditing = editing
    }

    fun setOneClick(oneClick: Boolean) {
        isOneClick = oneClick
    }

    override fun getViewHolder(itemView: View): ViewHolder = ViewHolder(QuotesSimpleItemBinding.bind(itemView))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragDropSwipeAdapter.ViewHolder {
        val itemBinding = QuotesSimpleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    /**
     * Only the sort icon starts a drag; a holder of another type yields null and has no drag
     * handle.
     */
    override fun getViewToTouchToStartDraggingItem(
        item: Symbol,
        viewHolder: DragDropSwipeAdapter.ViewHolder,
        position: Int
    ): View? = (viewHolder as? ViewHolder)?.dragView

    override fun onBindViewHolder(item: Symbol, viewHolder: DragDropSwipeAdapter.ViewHolder, position: Int) {
        // Rows are bound from filteredSymbols, as in QuotesAdapter.
        if (position >= filteredSymbols.size) return
        (viewHolder as? ViewHolder)?.bind(filteredSymbols[position], position)
    }

    inner class ViewHolder(val itemBinding: QuotesSimpleItemBinding) :
        DragDropSwipeAdapter.ViewHolder(itemBinding.root) {

        val dragView: ImageView = itemBinding.imgSort

        fun bind(symbol: Symbol, position: Int) {
            itemBinding.tvSymbol.text = symbol.name
            // Uses the symbol's decimal places in a fixed US locale, so the separator is always a
            // dot; a price of 1.2345 with decimalDigits 2 is shown as "1.23".
            itemBinding.tvBid.text = String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.bidWithSpread)
            itemBinding.tvAsk.text = String.format(Locale.US, "%." + symbol.decimalDigits + "f", symbol.askWithSpread)

            when {
                symbol.rowColor.isNotEmpty() -> {
                    val color = symbol.getCurrencyColor(symbol.rowColor)
                    if (!color.isNullOrEmpty()) {
                        // Color.parseColor needs the leading '#', so getCurrencyColor is expected
                        // to return bare hex digits.
                        itemBinding.quoteColorBar.setBackgroundColor(Color.parseColor("#$color"))
                        itemBinding.quoteColorBar.visibility = View.VISIBLE
                    }
                }
                else -> itemBinding.quoteColorBar.visibility = View.INVISIBLE
            }

            // In one-click mode the sell and buy areas are the trade buttons, tinted by bid and
            // ask movement; otherwise the prices themselves carry the movement colour.
            if (isOneClick && !isEditing) {
                // SRC_IN keeps the background's shape and replaces its colour, so the buy and sell
                // areas take the movement colour; the prices turn white to stay readable on it.
                itemBinding.clSell.background?.setColorFilter(symbol.getButtonColor(symbol.bidChangeStatus), PorterDuff.Mode.SRC_IN)
                itemBinding.clBuy.background?.setColorFilter(symbol.getButtonColor(symbol.askChangeStatus), PorterDuff.Mode.SRC_IN)
                itemBinding.tvBid.setTextColor(Color.WHITE)
                itemBinding.tvAsk.setTextColor(Color.WHITE)
            } else {
                // A transparent filter clears any tint a recycled row kept from one-click mode.
                itemBinding.clSell.background?.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                itemBinding.clBuy.background?.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
                itemBinding.tvBid.setTextColor(symbol.getTextColor(symbol.bidChangeStatus))
                itemBinding.tvAsk.setTextColor(symbol.getTextColor(symbol.askChangeStatus))
            }

            // A click listener, unlike a change listener, does not fire on this programmatic set,
            // so rebinding never moves the symbol.
            itemBinding.ibCheck.isChecked = symbol.isChecked

            // Same remove-then-reinsert rule as QuotesAdapter: checked symbols go back to the
            // front, unchecked ones stay only in the repository list.
            itemBinding.ibCheck.setOnClickListener { view ->
                val isChecked = (view as AppCompatCheckBox).isChecked
                itemBinding.imgSort.visibility = if (isChecked) View.VISIBLE else View.GONE
                symbol.isChecked = isChecked
                UnPwRepository.removeSymbolIdFromDb(symbol.id.toString())
                SymbolsRepository.symbolsList.remove(symbol)
                mSymbols.remove(symbol)
                quotesRemovedListener.singleQuoteRemoveListener(symbol)
                if (isChecked) {
                    SymbolsRepository.symbolsList.add(0, symbol)
                    mSymbols.add(0, symbol)
                } else {
                    SymbolsRepository.symbolsList.add(symbol)
                }
                // setSymbols clears mSymbols before refilling it, so it is given this separate
                // copy rather than mSymbols itself.
                val sym = arrayListOf<Symbol>()
                sym.addAll(mSymbols)
                // When the last symbol is gone, the listener handles the empty tab instead of an
                // empty redraw.
                if (sym.size == 0) {
                    quotesRemovedListener.allQuotesRemovedListener()
                } else {
                    setSymbols(sym)
                }
            }

            // Runs on every bind, so the handle and check box are reset to the editing state, and
            // the locks below may then hide the box again.
            val visibility = if (isEditing) View.VISIBLE else View.GONE
            itemBinding.imgSort.visibility = visibility
            itemBinding.ibCheck.visibility = visibility

            // The first row of a single tab and any symbol with an open position stay checked and
            // cannot be unchecked.
            if (filteredSymbols.indexOf(symbol) == 0 && tabSize <= 1) {
                itemBinding.ibCheck.visibility = View.GONE
                symbol.isChecked = true
            }
            // Matched by name, not id, against every open position.
            if (TradesRepository.mPositions.any { it.symbol?.name == symbol.name }) {
                itemBinding.ibCheck.visibility = View.GONE
                symbol.isChecked = true
            }

            setUpHoldingLabel(symbol)
            setUpActions(symbol, position)
        }

        private fun setUpHoldingLabel(symbol: Symbol) {
            when (symbol.holdingLabel) {
                QuotesLabelType.NO_HOLDING -> itemBinding.ivHoldingsLabel.visibility = View.GONE
                QuotesLabelType.RAISED, QuotesLabelType.DEPRESSED, QuotesLabelType.NO_CHANGE -> {
                    itemBinding.ivHoldingsLabel.visibility = View.VISIBLE
                    itemBinding.ivHoldingsLabel.setImageResource(symbol.getLabelImage(symbol.holdingLabel))
                }
                else -> {}
            }
            // The label image is turned 90 degrees, except when the app language is Arabic, where
            // it is drawn unrotated.
            itemBinding.ivHoldingsLabel.rotation =
                if (AppManager.getInstance().currentLanguage().equals("ar", true)) 0f else 90f
        }

        /**
         * The Trade and e-Souk buttons follow the rules of the quotes menu: trading needs a
         * currency policy, an allowed side and an open symbol; e-Souk needs the policy switch and
         * a catalogue item of the symbol. They are hidden while editing and in one-click mode.
         */
        private fun setUpActions(symbol: Symbol, position: Int) {
            // A missing policy allows both sides here, but canTrade still requires a policy to be
            // present.
            val buyAllowed = symbol.currencyPolicy?.buyOnly ?: true
            val sellAllowed = symbol.currencyPolicy?.sellOnly ?: true
            // A side needs both the symbol's flag and the matching policy flag. For example, an
            // open symbol with a policy, symbol.buyOnly true, policy buyOnly false and
            // symbol.sellOnly false gives canTrade false.
            val canTrade = symbol.currencyPolicy != null && !symbol.closed &&
                (symbol.buyOnly && buyAllowed || symbol.sellOnly && sellAllowed)
            // e-Souk is offered only where trading is, and only for a symbol whose id equals some
            // catalogue item's currencyId.
            val canSouk = canTrade && GenericPolicyRepository.isEsoukEnabled() &&
                SoukItemRepository.getCatalogueItems().any { it.currencyId == symbol.id }
            itemBinding.btnTrade.visibility = if (canTrade) View.VISIBLE else View.GONE
            itemBinding.btnEsouk.visibility = if (canSouk) View.VISIBLE else View.GONE
            // The whole bar is hidden when neither button shows, so an empty strip takes no row
            // height.
            itemBinding.clBottom.visibility =
                if (!isEditing && !isOneClick && (canTrade || canSouk)) View.VISIBLE else View.GONE

            itemBinding.btnTrade.setOnClickListener {
                val intent = Intent(fragment.activity, DoTradeActivity::class.java)
                intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
                // Index is the adapter position at bind time, which is a position in
                // filteredSymbols.
                intent.putExtra("Index", position)
                intent.putExtra("SymbolId", symbol.id)
                intent.putExtra("SymbolName", symbol.name)
                fragment.startActivity(intent)
            }
            itemBinding.btnEsouk.setOnClickListener {
                // Leaves the symbol id in SoukItemRepository before switching to the e-Souk
                // screen.
                SoukItemRepository.baseScriptId = symbol.id
                ATraderApp.mainActivity.switchToEsouk()
            }
        }
    }

    override fun createDiffUtil(oldList: List<Symbol>, newList: List<Symbol>): DragDropSwipeDiffCallback<Symbol> {
        return object : DragDropSwipeDiffCallback<Symbol>(oldList, newList) {
            /**
             * Rows keep their identity by id, so a price change updates a row in place instead of
             * moving it.
             */
            override fun isSameItem(oldItem: Symbol, newItem: Symbol): Boolean = oldItem.id == newItem.id

            /**
             * Only prices count as content. Any other field change with equal prices needs
             * notifyDataSetChanged, which setSymbols calls only in editing mode.
             */
            override fun isSameContent(oldItem: Symbol, newItem: Symbol): Boolean =
                oldItem.bidWithSpread == newItem.bidWithSpread && oldItem.askWithSpread == newItem.askWithSpread
        }
    }

    /**
     * As QuotesAdapter.setSymbols: mSymbols is refilled, the query reapplied, and the adapter gets
     * copies so the diff compares against the previous prices.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSymbols(symbols: List<Symbol>) {
        val items = ArrayList(symbols)
        mSymbols.clear()
        mSymbols.addAll(items)
        // A list of its own, so symbols outside the query stay in mSymbols.
        filteredSymbols = ArrayList(items.filter { it.name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT)) })
        dataSet = filteredSymbols.map { it.copy() }
        if (isEditing) {
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint?.toString() ?: ""
                // An empty query points back at mSymbols itself, so later changes to mSymbols show
                // through without filtering again.
                filteredSymbols = if (charString.isEmpty()) {
                    mSymbols
                } else {
                    ArrayList(mSymbols.filter { it.name.lowercase(Locale.ROOT).contains(charString.lowercase(Locale.ROOT)) })
                }
                val filterResults = FilterResults()
                filterResults.values = filteredSymbols
                return filterResults
            }

            /**
             * Hands the filtered objects themselves, not copies, to dataSet. The filter does not
             * update query, so the next setSymbols applies the stored query again.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null) {
                    @Suppress("UNCHECKED_CAST")
                    filteredSymbols = results.values as ArrayList<Symbol>
                    dataSet = filteredSymbols
                }
            }
        }
    }

    /**
     * A tap on the Trade/e-Souk bar is left to its buttons. In one-click mode a tap on the buy or
     * sell area places that trade; any other tap opens the symbol's menu.
     */
    fun onClickItem(recyclerView: RecyclerView, position: Int, e: MotionEvent) {
        // Positions outside the filtered list, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position < 0 || position >= filteredSymbols.size) return
        val selectedSymbol = filteredSymbols[position]
        // The holder is null when the row is not laid out, and then only the menu path can run.
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? ViewHolder
        val location = IntArray(2)
        // Adding the list's screen origin turns the event's list-relative point into screen
        // coordinates; a tap at (40, 300) in a list placed at (0, 200) is tested at (40, 500).
        recyclerView.getLocationOnScreen(location)
        val x = e.x + location[0]
        val y = e.y + location[1]

        if (holder != null && holder.itemBinding.clBottom.visibility == View.VISIBLE &&
            ViewUtils.isViewContains(holder.itemBinding.clBottom, x, y)
        ) return

        if (isOneClick && holder != null) {
            when {
                ViewUtils.isViewContains(holder.itemBinding.clBuy, x, y) ->
                    oneClickListener.onQuoteOneClicked(selectedSymbol, PosType.BUY)
                ViewUtils.isViewContains(holder.itemBinding.clSell, x, y) ->
                    oneClickListener.onQuoteOneClicked(selectedSymbol, PosType.SELL)
                else -> cellClickListener.onCellClickListener(selectedSymbol, position)
            }
        } else {
            cellClickListener.onCellClickListener(selectedSymbol, position)
        }
    }

    /**
     * The tab count only counts when quote grouping is on, as in QuotesAdapter.
     */
    fun setTabCount(size: Int = 0) {
        // With grouping off, size 3 stores 0, which still locks the first row.
        tabSize = if (ATraderApp.prefs.pull<Boolean>("isQuoteGrouping", false)) size else 0
    }
}
