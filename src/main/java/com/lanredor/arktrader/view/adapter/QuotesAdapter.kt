/*
 * Drives a drag-and-drop quotes list: it keeps the full symbol list in mSymbols and a
 * name-filtered view of it in filteredSymbols, and rows are always bound from filteredSymbols by
 * position. onCreateViewHolder picks one of two row layouts from isOneClick, and each holder's
 * bind formats prices, colours and edit controls from the adapter's shared flags (isEditing,
 * tabSize) and from app-wide repositories. A row checkbox moves its symbol within
 * SymbolsRepository and mSymbols, then rebuilds the list through setSymbols. Call setOneClick
 * before holders are created and setQuery before setSymbols, because both values are read only at
 * those moments.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.global.QuotesLabelType
import com.lanredor.arktrader.data.model.NetDeal
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.QuotesAdvancedItemBinding
import com.lanredor.arktrader.databinding.QuotesAdvancedOctItemBinding
import com.lanredor.arktrader.interfaces.OneClickListener
import com.lanredor.arktrader.interfaces.QuotesItemClickListener
import com.lanredor.arktrader.interfaces.QuotesRemoveListener
import com.lanredor.arktrader.utils.ViewUtils
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter
import com.ernestoyaquello.dragdropswiperecyclerview.util.DragDropSwipeDiffCallback
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * The constructor list is both mSymbols and the base adapter's initial data set, and the three
 * listeners receive taps, one-click trades and removals.
 */
class QuotesAdapter (
    var mSymbols: ArrayList<Symbol> = arrayListOf(),
    private val cellClickListener: QuotesItemClickListener,
    private val oneClickListener: OneClickListener,
    private val quotesRemovedListener: QuotesRemoveListener
) : DragDropSwipeAdapter<Symbol, DragDropSwipeAdapter.ViewHolder>(mSymbols), Filterable {

    /**
     * Starts as the same list object as mSymbols, so until setSymbols or the filter replaces it,
     * changes to mSymbols show up here too.
     */
    private var filteredSymbols: ArrayList<Symbol> = mSymbols
    /**
     * Read only by setSymbols. getFilter matches against its own constraint and never updates this
     * value.
     */
    private var query = ""
    /**
     * Read during bind, so changing it has no effect on rows until they are bound again.
     */
    private var isEditing = false
    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the layout they were
     * created with.
     */
    private var isOneClick = false

    /**
     * Returns the live list object, not a copy, so callers that modify it change what the adapter
     * binds.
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

    /**
     * Holders are built in onCreateViewHolder below instead. A call to this method throws
     * NotImplementedError.
     */
    override fun getViewHolder(itemView: View): ViewHolder {
        throw NotImplementedError("An operation is not implemented: Not yet implemented")
    }

    /**
     * viewType is ignored. The layout depends only on isOneClick at the moment of the call, giving
     * a ViewHolder when it is false and a OneClickViewHolder when it is true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragDropSwipeAdapter.ViewHolder {
        when {
            !isOneClick -> {
                val itemBinding = QuotesAdvancedItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ViewHolder(itemBinding)
            }
            else -> {
                val itemBinding = QuotesAdvancedOctItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return OneClickViewHolder(itemBinding)
            }
        }
    }

    /**
     * Both layouts use their imgSort image as the drag handle. Any other holder type returns null,
     * which gives it no handle.
     */
    override fun getViewToTouchToStartDraggingItem(
        item: Symbol,
        viewHolder: DragDropSwipeAdapter.ViewHolder,
        position: Int
    ): View? {
        return when {
            viewHolder is ViewHolder -> viewHolder.dragView
            viewHolder is OneClickViewHolder -> viewHolder.dragView
            else -> null
        }

    }

    /**
     * Binds from filteredSymbols at position rather than from item. When position is past the end
     * (for example position 3 of a three-item list), it returns without binding and the recycled
     * view keeps its old content.
     */
    override fun onBindViewHolder(item: Symbol, viewHolder: DragDropSwipeAdapter.ViewHolder, position: Int) {

        if (position >= filteredSymbols.size) return

        when {
            viewHolder is ViewHolder -> {
                filteredSymbols[position].let { viewHolder.bind(it) }
            }
            viewHolder is OneClickViewHolder -> {
                filteredSymbols[position].let { viewHolder.bind(it) }
            }
        }

    }

    /**
     * Inner class so that bind can read the adapter's isEditing, tabSize, filteredSymbols and
     * mSymbols, and can call setSymbols.
     */
    inner class ViewHolder(val itemBinding: QuotesAdvancedItemBinding) :
        DragDropSwipeAdapter.ViewHolder(itemBinding.root) {

        /**
         * Returned by getViewToTouchToStartDraggingItem. It is also shown or hidden by the
         * checkbox and by edit mode.
         */
        val dragView: ImageView = itemBinding.imgSort

        /**
         * Fills the standard row. The work is done in this order: prices, spread, colour bar,
         * checkbox behaviour, edit-mode visibility, the locks that stop a symbol being removed,
         * then the extra values and holding label.
         */
        @SuppressLint("SetTextI18n")
        fun bind(symbol: Symbol) {


            itemBinding.tvSymbol.text = symbol.name
            // The pattern is built from decimalDigits, so 5 digits gives "%.5f" and 1.1 becomes
            // "1.10000". Locale.US keeps '.' as the separator, which setStyledText searches for.
            itemBinding.tvAsk.setStyledText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    symbol.askWithSpread
                )
            )
            itemBinding.tvBid.setStyledText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    symbol.bidWithSpread
                )
            )

            // Low and high use toString, not the decimalDigits formatting applied to ask and bid.
            itemBinding.tvLow.text =
                ATraderApp.appContext.getString(R.string.symbol_low_format, symbol.low.toString())
            itemBinding.tvHigh.text =
                ATraderApp.appContext.getString(R.string.symbol_high_format, symbol.high.toString())
            itemBinding.tvTime.text = symbol.time
            // Spread in points is (ask - bid) × 10^decimalDigits, rounded. For example, ask
            // 1.10025, bid 1.10010 and 5 digits give 0.00015 × 100000 = 15.
            itemBinding.tvSpread.text = ((symbol.askWithSpread - symbol.bidWithSpread) * 10.0.pow(
                symbol.decimalDigits.toDouble()
            )).roundToInt().toString()

            symbol.apply {

                when {
                    // When rowColor is set but getCurrencyColor returns null or empty, neither
                    // branch runs, so the bar keeps whatever visibility and colour the recycled
                    // view had.
                    rowColor.isNotEmpty() -> {
                        val color = getCurrencyColor(rowColor)
                        when {
                            !color.isNullOrEmpty() -> {
                                // Color.parseColor accepts only the #RRGGBB or #AARRGGBB forms and
                                // throws IllegalArgumentException for anything else.
                                itemBinding.rowColorBar.setBackgroundColor(
                                    Color.parseColor(
                                        "#$color"
                                    )
                                )
                                itemBinding.rowColorBar.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> {
                        itemBinding.rowColorBar.visibility = View.INVISIBLE
                    }
                }

                // Bid and ask text colours come from each price's own change status, so the two
                // can differ.
                itemBinding.tvBid.setTextColor(getTextColor(bidChangeStatus))
                itemBinding.tvAsk.setTextColor(getTextColor(askChangeStatus))

                itemBinding.ibCheck.isChecked = isChecked

                // Toggling runs these steps: store the new state on the symbol, call
                // UnPwRepository.removeSymbolIdFromDb in either case, remove the symbol from both
                // lists and report it removed, then re-insert it. A checked symbol goes to the
                // front of both lists. An unchecked one goes to the end of the repository list
                // only, so it leaves the adapter.
                itemBinding.ibCheck.setOnClickListener { view ->
                    val checkBox = view as AppCompatCheckBox
                    val isChecked = checkBox.isChecked
                    itemBinding.imgSort.visibility = if (isChecked) View.VISIBLE else View.GONE
                    this.isChecked = isChecked
                    UnPwRepository.removeSymbolIdFromDb(this.id.toString())
                    // Removing before re-inserting keeps one entry per list. For example, checking
                    // the symbol at index 4 moves it to index 0.
                    SymbolsRepository.symbolsList.remove(this)
                    mSymbols.remove(this)
                    quotesRemovedListener.singleQuoteRemoveListener(this)

                    when {
                        isChecked -> {
                            SymbolsRepository.symbolsList.add(0, this)
                            mSymbols.add(0, this)
                        }
                        else -> {
                            SymbolsRepository.symbolsList.add(this)
                        }
                    }

                    // A copy is needed because setSymbols clears mSymbols before adding the
                    // argument, and passing mSymbols itself would leave it empty.
                    val sym = arrayListOf<Symbol>()
                    sym.addAll(mSymbols)
                    // When no symbols remain, only the listener is told and setSymbols is skipped,
                    // so the data set is not refreshed here.
                    if (sym.size == 0) {
                        quotesRemovedListener.allQuotesRemovedListener()

                    } else {
                        setSymbols(sym)
                    }

                }

                when {
                    // Edit mode shows both the drag handle and the checkbox. Outside edit mode
                    // both are gone, whatever the checkbox state.
                    isEditing -> {
                        itemBinding.imgSort.visibility = View.VISIBLE
                        itemBinding.ibCheck.visibility = View.VISIBLE
                    }
                    else -> {
                        itemBinding.imgSort.visibility = View.GONE
                        itemBinding.ibCheck.visibility = View.GONE
                    }
                }

                // indexOf uses Symbol equality and gives -1 when the symbol is not in the filtered
                // list.
                val index: Int = filteredSymbols.indexOf(this)

                // With tabSize 0 or 1, the first filtered row cannot be removed: its checkbox is
                // hidden and the model is marked checked. The checkbox view was already set from
                // the earlier value.
                if (index == 0 && tabSize <= 1) {
                    itemBinding.ibCheck.visibility = View.GONE
                    isChecked = true
                }

                // A symbol with an open position in TradesRepository.mPositions, matched by name,
                // is locked in the same way. The loop stops at the first match.
                for (i in TradesRepository.mPositions) {
                    if (i.symbol?.name == this.name) {
                        itemBinding.ibCheck.visibility = View.GONE
                        isChecked = true
                        break
                    }
                }

                // The percentage always has two decimals, so 0.456 gives "0.46". netChg goes
                // through the symbol's own formatPrice.
                val percentage = String.format(Locale.US, "%.2f", percentChg)
                itemBinding.tvExtraChange.text = ATraderApp.appContext.getString(
                    R.string.symbol_change_format,
                    formatPrice(netChg),
                    percentage
                )
                setUpExtraValues(itemBinding, this)
                setUpHoldingLabel(itemBinding, this)

            }

        }

        /**
         * Reads SHOW_HIDE_EXTRA (default true) on every bind, so a changed preference shows up as
         * rows are bound again.
         */
        fun setUpExtraValues(binding: QuotesAdvancedItemBinding, symbol: Symbol) {
            val prefs = ATraderApp.prefs
            val isShow = prefs.pull<Boolean>("SHOW_HIDE_EXTRA", true)
            if (isShow) {
                binding.tvExtraOpen.visibility = View.VISIBLE
                binding.tvExtraClose.visibility = View.VISIBLE
                binding.tvExtraLast.visibility = View.VISIBLE

                binding.tvExtraOpen.text = ATraderApp.appContext.getString(
                    R.string.symbol_open_format,
                    symbol.formatPrice(symbol.open)
                )
                binding.tvExtraClose.text = ATraderApp.appContext.getString(
                    R.string.symbol_close_format,
                    symbol.formatPrice(symbol.close)
                )
                binding.tvExtraLast.text = ATraderApp.appContext.getString(
                    R.string.symbol_last_format,
                    symbol.formatPrice(symbol.lastPrice)
                )
            } else {
                binding.tvExtraOpen.visibility = View.GONE
                binding.tvExtraClose.visibility = View.GONE
                binding.tvExtraLast.visibility = View.GONE
            }


        }

        /**
         * NO_HOLDING hides the label and the three change types show the image from getLabelImage.
         * Any other value leaves the visibility as it was.
         */
        fun setUpHoldingLabel(binding: QuotesAdvancedItemBinding, symbol: Symbol) {
            when (symbol.holdingLabel) {
                QuotesLabelType.NO_HOLDING -> {
                    binding.ivHoldingsLabel.visibility = View.GONE
                }
                QuotesLabelType.RAISED,
                QuotesLabelType.DEPRESSED,
                QuotesLabelType.NO_CHANGE -> {
                    binding.ivHoldingsLabel.visibility = View.VISIBLE
                    binding.ivHoldingsLabel.setImageResource(symbol.getLabelImage(symbol.holdingLabel))
                }
                else -> {
                }
            }

            // The language code is compared ignoring case. For "ar" the label is upright, and for
            // every other language it is rotated 90 degrees.
            if (AppManager.instance.currentLanguage().equals("ar", true)) {
                binding.ivHoldingsLabel.rotation = 0f
            } else {
                binding.ivHoldingsLabel.rotation = 90f
            }

        }

        /**
         * Picks the label from AppManager.instance.quotesLabelList by symbol id. It sums each
         * entry's profitLoss and uses the sign: +12.5 and -20 give -7.5, so DEPRESSED. An empty
         * list sums to zero and gives NO_CHANGE, and a missing entry hides the label.
         */
        fun setUpHoldingLabelNew(binding: QuotesAdvancedItemBinding, symbol: Symbol) {

            val quotesPosition = AppManager.instance.quotesLabelList[symbol.id]

            if (quotesPosition != null) {

                var netChange: BigDecimal = BigDecimal.valueOf(0)

                // Each entry is cast to NetDeal, so an entry of any other type throws
                // ClassCastException.
                quotesPosition.forEach { position ->
                    netChange = netChange.add((position as NetDeal).profitLoss)
                }

                // The sum is kept in BigDecimal while adding and converted to Double only for the
                // sign test.
                val quoteLabelType = when {
                    netChange.toDouble() > 0.0 -> {
                        QuotesLabelType.RAISED
                    }
                    netChange.toDouble() < 0.0 -> {
                        QuotesLabelType.DEPRESSED
                    }
                    else -> {
                        QuotesLabelType.NO_CHANGE
                    }
                }

                binding.ivHoldingsLabel.visibility = View.VISIBLE
                binding.ivHoldingsLabel.setImageResource(symbol.getLabelImage(holdingLabel = quoteLabelType))

            } else {
                binding.ivHoldingsLabel.visibility = View.GONE
            }
        }

    }

    /**
     * Binds the one-click layout. It shows the same prices, spread, checkbox and lock rules as
     * ViewHolder, but tints the buy and sell areas and has no holding label.
     */
    inner class OneClickViewHolder(val itemBinding: QuotesAdvancedOctItemBinding) :
        DragDropSwipeAdapter.ViewHolder(itemBinding.root) {

        val dragView: ImageView = itemBinding.imgSort

        @SuppressLint("SetTextI18n")
        fun bind(symbol: Symbol) {

            itemBinding.tvSymbol.text = symbol.name
            itemBinding.tvAsk.setStyledText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    symbol.askWithSpread
                )
            )
            itemBinding.tvBid.setStyledText(
                String.format(
                    Locale.US,
                    "%." + symbol.decimalDigits + "f",
                    symbol.bidWithSpread
                )
            )

            itemBinding.tvLow.text =
                ATraderApp.appContext.getString(R.string.symbol_low_format, symbol.low.toString())
            itemBinding.tvHigh.text =
                ATraderApp.appContext.getString(R.string.symbol_high_format, symbol.high.toString())
            itemBinding.tvTime.text = symbol.time
            itemBinding.tvSpread.text = ((symbol.askWithSpread - symbol.bidWithSpread) * 10.0.pow(
                symbol.decimalDigits.toDouble()
            )).roundToInt().toString()

            // Sell is tinted from the bid status and buy from the ask status. SRC_IN replaces the
            // drawable's colours with that tint while keeping its shape.
            itemBinding.clSell.background.setColorFilter(
                symbol.getButtonColor(symbol.bidChangeStatus),
                PorterDuff.Mode.SRC_IN
            )

            itemBinding.clBuy.background.setColorFilter(
                symbol.getButtonColor(symbol.askChangeStatus),
                PorterDuff.Mode.SRC_IN
            )


            itemBinding.ibCheck.isChecked = symbol.isChecked

            // Same move-and-rebuild sequence as the standard row's checkbox: checked goes to the
            // front of both lists, and unchecked goes to the end of the repository list only.
            itemBinding.ibCheck.setOnClickListener { view ->
                val checkBox = view as AppCompatCheckBox
                val isChecked = checkBox.isChecked
                itemBinding.imgSort.visibility = if (isChecked) View.VISIBLE else View.GONE
                symbol.isChecked = isChecked
                UnPwRepository.removeSymbolIdFromDb(symbol.id.toString())
                SymbolsRepository.symbolsList.remove(symbol)
                mSymbols.remove(symbol)
                quotesRemovedListener.singleQuoteRemoveListener(symbol)
                when {
                    isChecked -> {
                        SymbolsRepository.symbolsList.add(0, symbol)
                        mSymbols.add(0, symbol)
                    }
                    else -> {
                        SymbolsRepository.symbolsList.add(symbol)
                    }
                }

                val sym = arrayListOf<Symbol>()
                sym.addAll(mSymbols)
                if (sym.size == 0) {
                    quotesRemovedListener.allQuotesRemovedListener()

                } else {
                    setSymbols(sym)
                }
            }

            (symbol.apply {

                // When rowColor is set but resolves to no colour, the bar keeps the state of the
                // recycled view.
                when {
                    rowColor.isNotEmpty() -> {
                        val color = getCurrencyColor(rowColor)
                        when {
                            !color.isNullOrEmpty() -> {
                                itemBinding.rowColorBar.setBackgroundColor(
                                    Color.parseColor(
                                        "#$color"
                                    )
                                )
                                itemBinding.rowColorBar.visibility = View.VISIBLE
                            }
                        }
                    }
                    else -> {
                        itemBinding.rowColorBar.visibility = View.INVISIBLE
                    }
                }

                when {
                    // Edit mode makes the button tints transparent, overriding the tints set
                    // above, and picks white or black text from the is_night_mode preference.
                    isEditing -> {
                        itemBinding.imgSort.visibility = View.VISIBLE
                        itemBinding.ibCheck.visibility = View.VISIBLE
                        itemBinding.clSell.background.setColorFilter(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.SRC_IN
                        )
                        itemBinding.clBuy.background.setColorFilter(
                            Color.TRANSPARENT,
                            PorterDuff.Mode.SRC_IN
                        )
                        if (ATraderApp.prefs.pull("is_night_mode", false)) {
                            itemBinding.tvAsk.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                            itemBinding.tvBid.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                            itemBinding.tvLow.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                            itemBinding.tvHigh.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                            itemBinding.tvBuyLabel.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                            itemBinding.tvSellLabel.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        } else {
                            itemBinding.tvAsk.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                            itemBinding.tvBid.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                            itemBinding.tvLow.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                            itemBinding.tvHigh.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                            itemBinding.tvBuyLabel.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                            itemBinding.tvSellLabel.setTextColor(ATraderApp.appContext.getColor(R.color.black))
                        }
                    }
                    else -> {
                        itemBinding.imgSort.visibility = View.GONE
                        itemBinding.ibCheck.visibility = View.GONE
                        itemBinding.tvAsk.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        itemBinding.tvBid.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        itemBinding.tvLow.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        itemBinding.tvHigh.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        itemBinding.tvBuyLabel.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                        itemBinding.tvSellLabel.setTextColor(ATraderApp.appContext.getColor(R.color.white))
                    }
                }

                // Same lock rule as the standard row: the first filtered row is locked when
                // tabSize is at most 1.
                val index: Int = filteredSymbols.indexOf(this)

                if (index == 0 && tabSize <= 1) {
                    itemBinding.ibCheck.visibility = View.GONE
                    isChecked = true
                }

                // A symbol with an open position, matched by name, also keeps its checkbox hidden.
                for (i in TradesRepository.mPositions) {
                    if (i.symbol?.name == this.name) {
                        itemBinding.ibCheck.visibility = View.GONE
                        isChecked = true
                        break
                    }
                }

                val percentage = String.format(Locale.US, "%.2f", percentChg)
                itemBinding.tvExtraChange.text = ATraderApp.appContext.getString(
                    R.string.symbol_change_format,
                    formatPrice(netChg),
                    percentage
                )
                // This layout gets only the extra values. There is no holding label here.
                setUpExtraValues(itemBinding, this)

            })
        }

        /**
         * Reads the SHOW_HIDE_EXTRA preference (default true) on each bind, like the standard
         * row's version.
         */
        fun setUpExtraValues(binding: QuotesAdvancedOctItemBinding, symbol: Symbol) {
            val prefs = ATraderApp.prefs
            val isShow = prefs.pull<Boolean>("SHOW_HIDE_EXTRA", true)
            if (isShow) {
                binding.tvExtraOpen.visibility = View.VISIBLE
                binding.tvExtraClose.visibility = View.VISIBLE
                binding.tvExtraLast.visibility = View.VISIBLE

                binding.tvExtraOpen.text = ATraderApp.appContext.getString(
                    R.string.symbol_open_format,
                    symbol.formatPrice(symbol.open)
                )
                binding.tvExtraClose.text = ATraderApp.appContext.getString(
                    R.string.symbol_close_format,
                    symbol.formatPrice(symbol.close)
                )
                binding.tvExtraLast.text = ATraderApp.appContext.getString(
                    R.string.symbol_last_format,
                    symbol.formatPrice(symbol.lastPrice)
                )
            } else {
                binding.tvExtraOpen.visibility = View.GONE
                binding.tvExtraClose.visibility = View.GONE
                binding.tvExtraLast.visibility = View.GONE
            }
        }

    }

    /**
     * Splits a formatted price into three size spans: leading 0.66, two emphasised digits at 1.0,
     * trailing 0.5. For "1.23456" this gives "1.23", "45" and "6". For "123.45" the point falls
     * inside the emphasised part, giving "12", "3.4" and "5". Strings of two characters, and
     * three-character strings containing '.', are left unstyled.
     */
    fun TextView.setStyledText(price: String) {
        // Check if the price string is empty
        if (price.isEmpty()) {
            text = "0.00" // Set a default value
            return
        }

        val spannableString = SpannableString(price)
        val length = price.length

        // Style only prices longer than 3 characters, or of 3 characters without a decimal point
        if (length > 2 && (length > 3 || !price.contains("."))) {
            // Find the position of the decimal point
            val decimalIndex = price.indexOf('.')

            // Start of the small trailing part
            val parsedDecimalIndex: Int = when {
                // With exactly one digit after the point, the trailing part starts at the point.
                // For example, "1234.5" splits into "12", "34" and ".5".
                decimalIndex == length - 2 -> length - 2
                else -> length - 1
            }

            // Start of the emphasised part, widened by one when it contains the decimal point
            var beginningItems = parsedDecimalIndex - 2

            // When the point lands inside the emphasised range, the range is widened by one so it
            // still holds two digits.
            if (decimalIndex >= beginningItems && decimalIndex < parsedDecimalIndex) {
                beginningItems = parsedDecimalIndex - 3
            }

            // Clamped so the leading span never starts before index 0 on short strings.
            beginningItems = beginningItems.takeIf { it >= 0 } ?: 0

            val static = price.substring(parsedDecimalIndex, parsedDecimalIndex + (length - parsedDecimalIndex))
            val big = price.substring(
                beginningItems,
                (beginningItems) + (parsedDecimalIndex - beginningItems)
            )
            val small =
                if (beginningItems > 0) price.substring(0, beginningItems) else ""
            // Apply styling to the appropriate sections
            spannableString.setSpan(
                RelativeSizeSpan(0.66f), // Smaller font size for the leading part
                0,
                beginningItems,
                0
            )
            spannableString.setSpan(
                RelativeSizeSpan(1.0f), // Full font size for the emphasised digits
                beginningItems,
                parsedDecimalIndex,
                0
            )
            spannableString.setSpan(
                RelativeSizeSpan(0.5f), // Smallest font size for the trailing part
                parsedDecimalIndex,
                length,
                0
            )
        }
        // Strings too short to style reach this line unstyled.
        text = spannableString
    }

    /**
     * Rows match by id. Content counts as unchanged when bid, ask, low and high are equal, so a
     * change only to time, colour, check state or percent change is not a content change.
     */
    override fun createDiffUtil(
        oldList: List<Symbol>,
        newList: List<Symbol>
    ): DragDropSwipeDiffCallback<Symbol> {
        return object : DragDropSwipeDiffCallback<Symbol>(oldList, newList) {

            override fun isSameItem(oldItem: Symbol, newItem: Symbol): Boolean {
                return oldItem.id == newItem.id
            }

            override fun isSameContent(oldItem: Symbol, newItem: Symbol): Boolean {
                return oldItem.bidWithSpread == newItem.bidWithSpread && oldItem.askWithSpread == newItem.askWithSpread && oldItem.low == newItem.low && oldItem.high == newItem.high
            }

        }
    }

    /**
     * Replaces the full list, keeps the names that contain query ignoring case (an empty query
     * keeps all), and gives the base adapter copies of the filtered symbols. filteredSymbols keeps
     * the originals, which are what bind and the checkbox listeners change.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSymbols(symbols: List<Symbol>) {
        // Clearing first means the argument must not be mSymbols itself, or the list ends up
        // empty.
        mSymbols.clear()
        mSymbols.addAll(symbols)
        filteredSymbols = arrayListOf()
        for (p in symbols) {
            if (p.name.lowercase(Locale.ROOT)
                    .contains(query.lowercase(Locale.ROOT))
            ) {
                filteredSymbols.add(p)
            }
        }

        val sym = arrayListOf<Symbol>()

        (filteredSymbols.forEach {
            // Data-class copies give dataSet separate instances, so later changes to the originals
            // do not change the old list that the diff compares against.
            sym.add(it.copy())
        })

        dataSet = sym

        // A full refresh is requested only in edit mode. Otherwise the update depends only on
        // assigning dataSet.
        if (isEditing) {
            notifyDataSetChanged()
        }
    }

    /**
     * Matches the constraint against mSymbols by case-insensitive substring. An empty constraint
     * reuses mSymbols itself, and a null one becomes the text "null". Unlike setSymbols, the
     * original objects, not copies, go to dataSet, and query is left unchanged.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // filteredSymbols is assigned here, on the Filter's worker thread, before
                // publishResults assigns it again.
                filteredSymbols = when {
                    charString.isEmpty() -> {
                        mSymbols
                    }
                    else -> {
                        val filteredList = arrayListOf<Symbol>()
                        for (p in mSymbols) {
                            if (p.name.lowercase(Locale.ROOT)
                                    .contains(charString.lowercase(Locale.ROOT))
                            ) {
                                filteredList.add(p)
                            }
                        }
                        filteredList
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredSymbols
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null) {
                    filteredSymbols = results.values as ArrayList<Symbol>
                    dataSet = filteredSymbols
                }
            }
        }
    }

    /**
     * position indexes filteredSymbols. In one-click mode the holder at that position is cast to
     * OneClickViewHolder, which throws if it is missing or of the other type.
     */
    fun onClickItem(recyclerView: RecyclerView, position: Int, e: MotionEvent) {

        val selectedSymbol = filteredSymbols[position]

        if (isOneClick) {
            val holder =
                recyclerView.findViewHolderForAdapterPosition(position) as OneClickViewHolder
            // The RecyclerView's screen offset is added to the event coordinates before
            // hit-testing. For example, a view at (0, 300) with a tap at (50, 40) is tested at
            // (50, 340).
            val location = IntArray(2)
            recyclerView.getLocationOnScreen(location)

            when {
                // Buy is tested before sell, and a tap on neither area counts as a normal cell
                // click.
                ViewUtils.isViewContains(
                    holder.itemBinding.clBuy,
                    e.x + location[0],
                    e.y + location[1]
                ) -> {
                    oneClickListener.onQuoteOneClicked(selectedSymbol, PosType.BUY)
                }
                ViewUtils.isViewContains(
                    holder.itemBinding.clSell,
                    e.x + location[0],
                    e.y + location[1]
                ) -> {
                    oneClickListener.onQuoteOneClicked(selectedSymbol, PosType.SELL)
                }
                else -> {
                    cellClickListener.onCellClickListener(selectedSymbol, position)
                }
            }
        } else {
            cellClickListener.onCellClickListener(selectedSymbol, position)
        }
    }

    /**
     * Used only by the first-row lock in bind. It stays 0 unless setTabCount runs with grouping
     * enabled.
     */
    private var tabSize = 0

    /**
     * When the isQuoteGrouping preference is false, the size is ignored and tabSize stays 0, so
     * the first row stays locked.
     */
    fun setTabCount(size: Int = 0) {
        val prefs = ATraderApp.prefs
        val isGrouped = prefs.pull<Boolean>("isQuoteGrouping", false)
        tabSize = when {
            isGrouped -> size
            else -> 0
        }
    }

}
