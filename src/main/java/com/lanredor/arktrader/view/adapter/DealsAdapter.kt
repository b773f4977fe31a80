/*
 * Drives a RecyclerView of trading deals as one flat list of Trade rows, where each row's itemType
 * picks one of four holders: a position or order row, a position header, an order header or an
 * empty placeholder. setDeals keeps the trades whose symbol name contains query, copies current
 * prices and SL/TP strings onto them and submits them to an AsyncListDiffer, and every later read
 * of a row goes through that differ's currentList. The Filter narrows filteredTrades by symbol
 * name and submits its result to the same differ. Selection lives in each Trade's isChecked flag,
 * changed by row checkboxes, header buttons and the select and unselect methods, which then redraw
 * all rows. Partial updates arrive as a Bundle payload whose keys choose which parts of a row to
 * redraw, and binding also collects tap targets for intro screens that are shown until a
 * preference marks them seen.
 */
package com.lanredor.arktrader.view.adapter

import android.os.Bundle
import android.os.Parcelable
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.DealsItemType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.Trade
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.TradesRepository
import com.lanredor.arktrader.databinding.DealsEmptyItemBinding
import com.lanredor.arktrader.databinding.OrderHeaderItemBinding
import com.lanredor.arktrader.databinding.PositionHeaderItemBinding
import com.lanredor.arktrader.databinding.PositionItemBinding
import com.lanredor.arktrader.interfaces.DealsItemClickListener
import com.lanredor.arktrader.interfaces.DealsSelectAllClickListener
import com.lanredor.arktrader.interfaces.OrderHeaderClickListener
import com.lanredor.arktrader.interfaces.PositionHeaderClickListener
import com.getkeepsafe.taptargetview.TapTarget
import com.jay.widget.StickyHeaders
import java.text.DecimalFormat
import java.util.Locale

/**
 * Deals adapter
 */

class DealsAdapter(
    private var deals: ArrayList<Trade> = ArrayList(),
    var recyclerView: RecyclerView,
    private val cellClickListener: DealsItemClickListener,
    private val positionCloseClickListener: PositionHeaderClickListener,
    private val orderCloseClickListener: OrderHeaderClickListener,
    private val selectAllClickListener: DealsSelectAllClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, StickyHeaders {
    /**
     * Layout manager scroll state saved just before each submitList in setDeals and restored in
     * that submission's commit callback, so swapping the rows does not move the visible scroll
     * position.
     */
    private var recyclerViewState: Parcelable? = null
    /**
     * Holds the rows actually on screen; item count, view types and every bind read its
     * currentList, so the deals constructor argument only seeds filteredTrades.
     */
    private val mDiffer: AsyncListDiffer<Trade> = AsyncListDiffer(this, TradeDiffCallback())
    /**
     * Starts as the very same list object as deals and is replaced by each setDeals snapshot once
     * it commits; the Filter searches this list, not the rows currently shown.
     */
    var filteredTrades: ArrayList<Trade> = deals
    /**
     * Substring matched case-insensitively against each symbol name in setDeals; since every
     * string contains the empty string, the default keeps all trades.
     */
    var query: String = ""
    /**
     * Index in currentList whose isChecked the order header's select button flips and copies to
     * the orders; this class only reads it, so the row at this index is used whatever position the
     * header was bound at.
     */
    var order_header_position: Int = 2
    /**
     * Filled during binding: each bind of the position header adds one target and a
     * PositionViewHolder bound at position 1 adds one, so which target sits at index 0 or 1
     * depends on the order rows were bound in.
     */
    val tapTargets: ArrayList<TapTarget> = ArrayList()


    /**
     * On create view holder
     *
     * @param parent
     * @param viewType
     * @return [RecyclerView.ViewHolder]
     */

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so each DealsItemType ordinal maps
        // to its own binding and holder; an ordinal with no branch throws, which means a new item
        // type needs a branch here.
        return when {
            viewType == DealsItemType.TYPE_ITEM.ordinal -> {
                val binding = PositionItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PositionViewHolder(binding)
            }
            viewType == DealsItemType.TYPE_POSITION_HEADER.ordinal -> {
                val binding = PositionHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PositionHeaderHolder(binding)
            }
            viewType == DealsItemType.TYPE_ORDER_HEADER.ordinal -> {
                val binding = OrderHeaderItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                OrderHeaderHolder(binding)
            }
            viewType == DealsItemType.TYPE_EMPTY_ITEM.ordinal -> {
                val binding = DealsEmptyItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                EmptyViewHolder(binding)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }


    /**
     * On bind view holder
     *
     * @param viewHolder
     * @param position
     */

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on holder class; each branch reads the Trade at position from the differ's
        // current list, so position must lie inside that list.
        when (viewHolder) {
            is PositionViewHolder -> {
                val trade = mDiffer.currentList[position]
                viewHolder.bind(trade)
                // Only the position row at adapter position 1 registers an intro target; the !!
                // makes binding throw if setIntroTargetsView returns null.
                if (position == 1) {
                    tapTargets.add(
                        ATraderApp.mainActivity.setIntroTargetsView(
                            viewHolder.itemBinding.root,
                            (ATraderApp.appContext.getString(R.string.deals_item_intro_Tittle)),
                            (ATraderApp.appContext.getString(R.string.deals_item_intro_Description))
                        )!!
                    )
                }
            }
            is PositionHeaderHolder -> {
                val trade = mDiffer.currentList[position]
                viewHolder.bind(trade)
                // A target is added on every bind of this header, so tapTargets grows each time
                // the header is rebound and index 0 holds the first one added.
                tapTargets.add(
                    ATraderApp.mainActivity.setIntroTargetsView(
                        viewHolder.itemBinding.tvSelect,
                        (ATraderApp.appContext.getString(R.string.select_position_intro_Tittle)),
                        (ATraderApp.appContext.getString(R.string.select_position_intro_Description))
                    )!!
                )
                // The click reads currentList at the bound position when it fires and hands that
                // row plus its position to the listener, which decides which select method runs.
                viewHolder.itemBinding.tvSelect.setOnClickListener {
                    selectAllClickListener.onSelectAllClickListener(
                        mDiffer.currentList[position],
                        position
                    )
                }
                // Close passes the whole current list, so the listener can pick the rows to act on
                // by their isChecked flags.
                viewHolder.itemBinding.tvClose.setOnClickListener {
                    positionCloseClickListener.onCloseClickListener(
                        mDiffer.currentList
                    )
                }
            }
            is OrderHeaderHolder -> {
                val trade = mDiffer.currentList[position]
                viewHolder.bind(trade)
                viewHolder.itemBinding.tvSelect.setOnClickListener {
                    // Flips the header row's flag first and then copies it to every order (orderId
                    // > 0) with no robo-dealer parameter type (null or 0); positions and robo
                    // orders keep their state. Example: header unchecked, click, header becomes
                    // true and each plain order becomes true.
                    mDiffer.currentList[order_header_position].isChecked =
                        !mDiffer.currentList[order_header_position].isChecked
                    mDiffer.currentList.forEach { obj: Trade ->
                        if (obj.orderId > 0) {
                            if (obj.roboDealerParameterType == null || obj.roboDealerParameterType == 0) {
                                obj.isChecked = mDiffer.currentList[order_header_position].isChecked
                            }
                        }
                    }
                    // The flags were changed on the shared Trade objects and no new list is
                    // submitted, so the header is rebound to swap its label right away and the
                    // whole adapter is redrawn to refresh every checkbox.
                    viewHolder.bind(mDiffer.currentList[order_header_position])
                    notifyDataSetChanged()
                }
                viewHolder.itemBinding.tvClose.setOnClickListener {
                    // Cancel passes the whole current list so the listener can act on the checked
                    // orders.
                    orderCloseClickListener.onOrderCloseClickListener(
                        mDiffer.currentList
                    )
                }
            }
            is EmptyViewHolder -> {
                // Placeholder row; its bind does nothing, the layout itself is the content.
                val trade = mDiffer.currentList[position]
                viewHolder.bind(trade)
            }
        }
    }


    /**
     * On bind view holder
     *
     * @param holder
     * @param position
     * @param payloads
     */

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full bind; the base three-argument call routes to the two-argument
        // onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is read and it must be a Bundle or the cast throws; only
            // position and order rows handle payloads, and any other holder is left as it is.
            val payload = payloads[0] as Bundle
            when (holder) {
                is PositionViewHolder -> {
                    holder.updateWithPayload(payload, position)
                }
            }
        }
    }


    /**
     * Get item count
     *
     * @return count
     */

    override fun getItemCount(): Int {
        // Counts the differ's list, which after filtering may be shorter than filteredTrades.
        return mDiffer.currentList.size
    }


    /**
     * Get item view type
     *
     * @param position
     * @return ordinal of the item type
     */

    override fun getItemViewType(position: Int) = mDiffer.currentList[position].itemType.ordinal


    /**
     * Position view holder
     *
     * @property itemBinding
     */

    inner class PositionViewHolder(val itemBinding: PositionItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Pattern for the DecimalFormat created in fillPositionCell.
         */
        private val moneyFormat = "#,###.00"
        private val decimalFormat = "#.000000"

        /**
         * A row with ticketID > 0 is drawn as an open position, otherwise one with orderId > 0 is
         * drawn as a pending order; with neither id positive, neither fill method runs.
         */
        fun bind(trade: Trade) {
            if (trade.ticketID > 0) {
                fillPositionCell(trade)
            } else if (trade.orderId > 0) {
                fillOrderCell(trade)
            }
            // Positions show the checkbox only when the current server enables at least one of the
            // close, hedge or duplicate actions; otherwise the checkbox is hidden for any row with
            // a non-zero robo-dealer parameter type. Example: a position with all three server
            // flags false is hidden; an order with roboDealerParameterType 3 is hidden.
            if (trade.ticketID > 0 && !(ServersRepository.currentServer.showCloseItems ||
                        ServersRepository.currentServer.showHedgeItems ||
                        ServersRepository.currentServer.showDuplicateItems)
            ) {
                itemBinding.cbPosition.visibility = View.GONE
            } else {
                if (trade.roboDealerParameterType == null || trade.roboDealerParameterType == 0) {
                    itemBinding.cbPosition.visibility = View.VISIBLE
                } else {
                    itemBinding.cbPosition.visibility = View.GONE
                }
            }
            // The old listener is removed before isChecked is set, otherwise restoring the state
            // of a recycled checkbox would fire the previous row's listener and write into that
            // other Trade.
            itemBinding.cbPosition.setOnCheckedChangeListener(null)
            itemBinding.cbPosition.isChecked = trade.isChecked
            // A change is written to this Trade and mirrored into the repository copies found by
            // order id, ticket id and SLTP id, so those copies carry the same flag.
            itemBinding.cbPosition.setOnCheckedChangeListener { buttonView, isChecked ->
                trade.isChecked = isChecked
                TradesRepository.getPendingOrderById(trade.orderId)?.isChecked = isChecked
                TradesRepository.getPositionById(trade.ticketID)?.isChecked = isChecked
                TradesRepository.getSltpById(trade.orderId)?.isChecked = isChecked
            }

            // night mode alteration
            if (ATraderApp.prefs.pull(
                    "is_night_mode", false
                )
            ) {
                // Night mode tints the checkbox light blue; the !! requires the checkbox to have a
                // button drawable.
                val wrappedDrawable = DrawableCompat.wrap(itemBinding.cbPosition.buttonDrawable!!)
                DrawableCompat.setTint(
                    wrappedDrawable, ATraderApp.appContext.getColor(R.color.light_blue)
                )
                itemBinding.cbPosition.buttonDrawable = wrappedDrawable
            }
            // Runs after the fill methods, so when referenceCurrencyId is not 1 and no refSymbol
            // is set, the P/L field is overwritten with the fixed text REF0 in the normal text
            // colour.
            if (trade.script.referenceCurrencyId != 1 && trade.script.refSymbol == null) {
                itemBinding.tvPl.text = "REF0"
                itemBinding.tvPl.setTextColor(
                    ATraderApp.appContext.getColor(R.color.color_text)
                )
            }
            // With commissionAsPremium set on the current server, the commission label reads
            // premium instead.
            if (ServersRepository.currentServer.commissionAsPremium) {
                itemBinding.labelComm.text = ATraderApp.appContext.getString(R.string.premium)
            }
            // Expanded state is kept in trade.isExpanded rather than in the view, so a recycled
            // holder shows the right state; the long click flips the bottom layout and the flag
            // together and returns true to consume the event.
            itemBinding.layoutBottom.visibility = if (trade.isExpanded) View.VISIBLE else View.GONE
            itemBinding.root.setOnLongClickListener {
                if (itemBinding.layoutBottom.visibility == View.GONE) {
                    itemBinding.layoutBottom.visibility = View.VISIBLE
                    trade.isExpanded = true
                } else {
                    itemBinding.layoutBottom.visibility = View.GONE
                    trade.isExpanded = false
                }
                true
            }
            // A plain click hands the bound Trade to cellClickListener.
            itemBinding.root.setOnClickListener { cellClickListener.onCellClickListener(trade) }
        }


        /**
         * Redraws only the parts named by the payload keys instead of the whole row, reading the
         * Trade again from currentList at position; unknown keys are ignored and isPosition picks
         * the position or order variant of each setter.
         */
        fun updateWithPayload(payload: Bundle, position: Int) {
            val trade = mDiffer.currentList[position]
            val script: Symbol = trade.script
            val isPosition: Boolean = trade.ticketID > 0
            for (key in payload.keySet()) {
                // Bundle keys can be null, so a null key is skipped.
                key?.let {
                    when (it) {
                        "PosAmount" -> if (isPosition) {
                            setPositionNameText(trade)
                        } else {
                            setOrderNameText(trade)
                        }
                        "OrderAmount" -> setOrderNameText(trade)
                        "CurrentPrice" -> if (isPosition) {
                            // Position price line: open price, an arrow, then the bid when posType
                            // is 1 and the ask otherwise, both with the symbol's decimalDigits.
                            // Example: decimalDigits 5, posPrice 1.1, bid 1.10234 gives 1.10000 ⇢
                            // 1.10234.
                            itemBinding.tvPrice.text =
                                String.format(
                                    Locale.US, "%." + script.decimalDigits + "f", trade.posPrice
                                ) + " ⇢ " + String.format(
                                    Locale.US,
                                    "%." + script.decimalDigits + "f",
                                    if (trade.posType == 1) {
                                        script.bidWithSpread
                                    } else {
                                        script.askWithSpread
                                    }
                                )
                        } else {
                            // Order type 5 rows show the linked position's open amount when that
                            // position (found by posTicketID) has manage orders, and only the
                            // amount and ticket id otherwise; other orders show amount, the
                            // trade_at text and the order price.
                            if (trade.orderType == 5) {
                                val positionTradeItem: Trade? =
                                    TradesRepository.getPositionById(trade.posTicketID)
                                if (positionTradeItem != null &&
                                    positionTradeItem.mManageOrdersList != null &&
                                    positionTradeItem.mManageOrdersList?.isNotEmpty() == true
                                ) itemBinding.tvPrice.text =
                                    manageText(trade, positionTradeItem)
                                else itemBinding.tvPrice.text =
                                    manageTextWithoutPosition(trade)
                            } else itemBinding.tvPrice.text =
                                "${
                                    AppManager.getInstance().formatAmount(trade.orderAmount)
                                } ${
                                    ATraderApp.appContext.getString(R.string.trade_at)
                                } ${
                                    String.format(
                                        Locale.US, "%." + trade.script.decimalDigits + "f",
                                        trade.orderPrice
                                    )
                                }"
                        }
                        "PL" -> if (isPosition) {
                            setPositionPlText(trade)
                        } else {
                            setOrderPlText(trade)
                        }
                        "orderSLPrice" -> {
                            // For positions the position setter runs and then the order setter
                            // also writes tvSl, so the text left on screen comes from getSL() with
                            // the order formatting.
                            if (isPosition) {
                                setPositionSLValue(trade)
                            }
                            setOrderSLValue(trade)
                        }
                        "orderTpPrice" -> {
                            // Same sequence as the SL key: for positions the order setter runs
                            // last and its getTP() text is what stays in tvTp.
                            if (isPosition) {
                                setPositionTPValue(trade)
                            }
                            setOrderTPValue(trade)
                        }
                    }
                }
            }
            // The listener is set again so a click delivers the Trade read from currentList at
            // this position.
            itemBinding.root.setOnClickListener { cellClickListener.onCellClickListener(trade) }
        }

        /**
         * Fills every field of an open-position row: name, commission, P/L, price line, ticket id,
         * open time, SL/TP and comment; expiry is always hidden for positions.
         */
        fun fillPositionCell(trade: Trade) {
            val script: Symbol = trade.script

            setPositionNameText(trade)

            val decimalFormat = DecimalFormat(moneyFormat)
            val commission: Double = trade.commission
            // A zero commission is formatted as it is and any other value is shown negated; for
            // example commission 2.5 is passed to formatMoney as -2.5.
            if (commission == 0.0) {
                itemBinding.tvCommission.text =
                    AppManager.getInstance().formatMoney(commission, trade.userCurrencyBidPrice)
            } else if ((commission > -1) && (commission < 1)) {
                itemBinding.tvCommission.text =
                    AppManager.getInstance().formatMoney(
                        (commission * -1), trade.userCurrencyBidPrice
                    )
            } else {
                itemBinding.tvCommission.text =
                    AppManager.getInstance().formatMoney(
                        (commission * -1), trade.userCurrencyBidPrice
                    )
            }
            setPositionPlText(trade)
            // Open price, an arrow and the current bid (posType 1) or ask (any other type), each
            // rounded to the symbol's decimalDigits.
            itemBinding.tvPrice.text =
                "${
                    String.format(
                        Locale.US,
                        "%." + trade.script.decimalDigits + "f",
                        trade.posPrice
                    )
                } ⇢ ${
                    String.format(
                        Locale.US,
                        "%." + trade.script.decimalDigits + "f",
                        if (trade.posType == 1) {
                            script.bidWithSpread
                        } else {
                            script.askWithSpread
                        }
                    )
                }"
            itemBinding.tvTicket.text = trade.ticketID.toString()
            itemBinding.tvTime.text = trade.posDate

            setPositionSLValue(trade)
            setPositionTPValue(trade)

            itemBinding.tvExpiry.visibility = View.GONE
            // The comment line is shown only when posComment is non-empty, wrapped in the
            // comment_format string.
            if (trade.posComment.isEmpty()) {
                itemBinding.tvComment.visibility = View.GONE
            } else {
                itemBinding.tvComment.visibility = View.VISIBLE
                itemBinding.tvComment.text = java.lang.String.format(
                    ATraderApp.appContext.getString(R.string.comment_format),
                    trade.posComment
                )
            }
        }


        /**
         * A position's TP and SL come from its manage-order list; with an empty list both fields
         * show three dashes.
         */
        private fun setPositionTPValue(trade: Trade) {
            itemBinding.tvTp.text =
                if (trade.mManageOrdersList.isNotEmpty()) trade.getStrTP()
                else "---"
        }

        private fun setPositionSLValue(trade: Trade) {
            if (trade.mManageOrdersList.isNotEmpty()) {
                itemBinding.tvSl.text = trade.getStrSL()
            } else {
                itemBinding.tvSl.text = "---"
            }
        }

        /**
         * Colour for the type and amount part of the name line: positions by posType (1 light
         * blue, 2 red); orders by orderType (1 and 2 blue, 3 and 4 red, 5 taking the linked
         * position's colour or blue when it no longer exists, 6 red when openPositionId > 0 and
         * blue otherwise). Any other type throws during binding, and a row with neither id returns
         * 0, a fully transparent colour.
         */
        private fun getTypeColor(trade: Trade): Int {
            return if (trade.ticketID > 0) {
                val text: Int = when (trade.posType) {
                    1 ->
                        ATraderApp.appContext.getColor(R.color.light_blue)
                    2 ->
                        ATraderApp.appContext.getColor(R.color.color_red_price)
                    else -> throw IllegalArgumentException("Invalid trade type")
                }
                text
            } else if (trade.orderId > 0) {
                val text: Int = when (trade.orderType) {
                    1, 2 ->
                        ATraderApp.appContext.getColor(R.color.light_blue)
                    3, 4 ->
                        ATraderApp.appContext.getColor(R.color.color_red_price)
                    5 -> {
                        val positionTradeItem =
                            AppManager.getInstance().getPositionByTicketId(trade.posTicketID)
                        if (positionTradeItem != null) {
                            when (positionTradeItem.posType) {
                                1 ->
                                    ATraderApp.appContext.getColor(R.color.light_blue)
                                2 ->
                                    ATraderApp.appContext.getColor(R.color.color_red_price)
                                else -> throw IllegalArgumentException("Invalid position type for SLTP order")
                            }
                        } else ATraderApp.appContext
                            .getColor(R.color.light_blue) // when SLTP position id does not exist anymore
                    }
                    6 ->
                        if (trade.openPositionId > 0) {
                            ATraderApp.appContext.getColor(R.color.color_red_price)
                        } else {
                            ATraderApp.appContext.getColor(R.color.light_blue)
                        }
                    else -> {
                        throw IllegalArgumentException("Invalid order type")
                    }
                }
                text
            } else 0
        }

        /**
         * Builds the spannable name line as symbol name and comma in white (night mode) or black,
         * followed by positionType and the remaining amount in the type colour. Example: posAmount
         * 10000 with posClosedAmount 4000 formats an amount of 6000.
         */
        private fun setPositionNameText(trade: Trade) {
            val script: Symbol = trade.script
            val colorName = "${script.name},"
            val colorType = getTypeColor(trade)
            val textType = trade.positionType
            val textAmount = AppManager.getInstance()
                .formatAmount((trade.posAmount -
                        trade.posClosedAmount))

            val text = SpannableStringBuilder()
            // The trailing space separates the two parts; the colour span covers only the name and
            // comma.
            val builderColorName = SpannableString("$colorName ")
            val whiteColor =
                if (ATraderApp.prefs.pull(
                        "is_night_mode",
                        false
                    )
                ) {
                    ATraderApp.appContext.getColor(R.color.white)
                } else ATraderApp.appContext.getColor(R.color.black)
            builderColorName.setSpan(
                ForegroundColorSpan(whiteColor),
                0, colorName.length, 0
            )
            text.append(builderColorName)

            val sb = SpannableString("$textType $textAmount")
            sb.setSpan(ForegroundColorSpan(colorType), 0, sb.length, 0)
            text.append(sb)
            // When the app language is Arabic, compared case-insensitively, the whole line uses
            // ALIGN_OPPOSITE alignment.
            if (AppManager.getInstance().currentLanguage().equals("ar", true)) {
                text.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // SPANNABLE buffer type keeps the colour and alignment spans on the text.
            itemBinding.tvName.setText(text, TextView.BufferType.SPANNABLE)
        }

        /**
         * P/L is formatted with its sign in the user's currency; it is coloured light blue only
         * when strictly positive, so a P/L of exactly 0.0 shows red.
         */
        fun setPositionPlText(trade: Trade) {
            if ((trade.pl > -1.0) and (trade.pl < 1.0)) {
                itemBinding.tvPl.text = AppManager.getInstance()
                    .formatMoneyWithSign(trade.pl, trade.userCurrencyBidPrice)
            } else {
                itemBinding.tvPl.text =
                    AppManager.getInstance()
                        .formatMoneyWithSign(trade.pl, trade.userCurrencyBidPrice)
            }
            if (trade.pl > 0.0)
                itemBinding.tvPl.setTextColor(ATraderApp.appContext.getColor(R.color.light_blue))
            else itemBinding.tvPl.setTextColor(
                ATraderApp.appContext.getColor(R.color.color_red_price)
            )
        }

        /**
         * Fills a pending-order row; commission always shows three dashes, and the price line
         * depends on orderType: 5 uses the manage text, 6 with an open position id names that
         * ticket, and all others show amount, the trade_at text and the order price.
         */
        fun fillOrderCell(order: Trade) {
            val script: Symbol = order.script

            setOrderSLValue(order)
            setOrderTPValue(order)

            setOrderPlText(order)
            setOrderNameText(order)
            itemBinding.tvCommission.text = "---"
            if (order.orderType == 5) {
                val positionTradeItem: Trade? =
                    TradesRepository.getPositionById(order.posTicketID)
                if (positionTradeItem != null &&
                    positionTradeItem.mManageOrdersList != null &&
                    positionTradeItem.mManageOrdersList?.isNotEmpty() == true
                ) itemBinding.tvPrice.text =
                    manageText(order, positionTradeItem)
                else itemBinding.tvPrice.text =
                    manageTextWithoutPosition(order)
            } else if (order.orderType == 6) {
                // A type 6 order tied to an open position shows its amount and that position's
                // ticket id; without one it shows amount and price like a plain order.
                if (order.openPositionId > 0) {
                    itemBinding.tvPrice.text =
                        "${
                            AppManager.getInstance().formatAmount(order.orderAmount)
                        } ${
                            ATraderApp.appContext.getString(R.string.order_at_ticketID)
                        } ${order.openPositionId}"
                } else {
                    itemBinding.tvPrice.text =
                        "${
                            AppManager.getInstance().formatAmount(order.orderAmount)
                        } ${
                            ATraderApp.appContext.getString(R.string.trade_at)
                        } ${
                            String.format(
                                Locale.US, "%." + order.script.decimalDigits + "f",
                                order.orderPrice
                            )
                        }"
                }
            } else
                itemBinding.tvPrice.text =
                    "${
                        AppManager.getInstance().formatAmount(order.orderAmount)
                    } ${
                        ATraderApp.appContext.getString(R.string.trade_at)
                    } ${
                        String.format(
                            Locale.US, "%." + order.script.decimalDigits + "f",
                            order.orderPrice
                        )
                    }"
            // Order rows show the order id in the ticket field and the order date as time.
            itemBinding.tvTicket.text = order.orderId.toString()
            itemBinding.tvTime.text = order.orderDate
            // The expiry line appears only when expiryDate is non-empty, formatted through
            // expiry_date_format.
            if (order.expiryDate.isEmpty()) {
                itemBinding.tvExpiry.visibility = View.GONE
            } else {
                itemBinding.tvExpiry.visibility = View.VISIBLE
                itemBinding.tvExpiry.text = java.lang.String.format(
                    ATraderApp.appContext.getString(R.string.expiry_date_format), order.expiryDate
                )
            }
            if (order.orderComment.isEmpty()) {
                itemBinding.tvComment.visibility = View.GONE
            } else {
                itemBinding.tvComment.visibility = View.VISIBLE
                itemBinding.tvComment.text = java.lang.String.format(
                    ATraderApp.appContext.getString(R.string.comment_format), order.orderComment
                )
            }
        }


        /**
         * An SL of exactly 0.0 means none and shows three dashes; any other value is formatted to
         * the symbol's decimalDigits.
         */
        private fun setOrderSLValue(order: Trade) {
            val script: Symbol = order.script
            itemBinding.tvSl.text =
                if (order.getSL() == 0.0) "---"
                else String.format(
                    Locale.US,
                    "%." + script.decimalDigits + "f",
                    order.getSL()
                )
        }

        /**
         * Price line used when the linked position cannot be found or has no manage orders:
         * amount, the order_at_ticketID text and the linked ticket id.
         */
        private fun manageTextWithoutPosition(orderTradeItem: Trade): String {
            return "${
                AppManager.getInstance().formatAmount(orderTradeItem.orderAmount)
            } ${
                ATraderApp.appContext.getString(R.string.order_at_ticketID)
            } ${orderTradeItem.posTicketID}"
        }

        /**
         * Price line for a type 5 order whose position is known, built as order amount, the of
         * text, the position's open amount, the order_at_ticketID text and the ticket id. Example:
         * 3000 of 10000 followed by the ticket id.
         */
        private fun manageText(
            orderTradeItem: Trade,
            positionTradeItem: Trade
        ): String {
            return "${
                AppManager.getInstance().formatAmount(orderTradeItem.orderAmount)
            } ${
                ATraderApp.appContext.getString(R.string.of)
            } ${
                AppManager.getInstance().formatAmount(positionTradeItem.posOpenAmount)
            } ${
                ATraderApp.appContext.getString(R.string.order_at_ticketID)
            } ${orderTradeItem.posTicketID}"
        }

        /**
         * A TP of exactly 0.0 shows three dashes; any other value is formatted to the symbol's
         * decimalDigits.
         */
        private fun setOrderTPValue(order: Trade) {
            val script: Symbol = order.script
            itemBinding.tvTp.text =
                if (order.getTP() == 0.0) "---"
                else String.format(
                    Locale.US,
                    "%." + script.decimalDigits + "f",
                    order.getTP()
                )
        }

        /**
         * Same two-colour name line as for positions, with the type text chosen by orderType:
         * below 5 the limit-type string, 6 the robo label with positionForRobo in brackets, and
         * any other type the SLTP label plus the linked position's type when that position is
         * found.
         */
        fun setOrderNameText(order: Trade) {
            val script: Symbol = order.script

            val colorName = "${script.name},"
            val colorType = getTypeColor(order)
            val typeText = when {
                (order.orderType < 5) -> order.stringFromLimitType
                (order.orderType == 6) ->
                    "${ATraderApp.appContext.getString(R.string.robo)} (${order.positionForRobo})"
                else -> ATraderApp.appContext.getString(R.string.history_sltp).let {
                    val positionTradeItem: Trade? =
                        AppManager.getInstance().getPositionByTicketId(order.posTicketID)
                    if (positionTradeItem != null) "$it (${positionTradeItem.positionType})"
                    else it
                }
            }

            val text = SpannableStringBuilder()
            val builderColorName = SpannableString("$colorName ")
            val whiteColor =
                if (ATraderApp.prefs.pull(
                        "is_night_mode",
                        false
                    )
                ) {
                    ATraderApp.appContext.getColor(R.color.white)
                } else ATraderApp.appContext.getColor(R.color.black)
            builderColorName.setSpan(
                ForegroundColorSpan(whiteColor),
                0, colorName.length, 0
            )
            text.append(builderColorName)
            val sb = SpannableString(typeText)
            sb.setSpan(ForegroundColorSpan(colorType), 0, sb.length, 0)
            text.append(sb)
            if (AppManager.getInstance().currentLanguage().equals("ar", true)) {
                text.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            itemBinding.tvName.setText(text, TextView.BufferType.SPANNABLE)
        }

        /**
         * For orders the P/L field shows the current market price instead of a profit: types 1 and
         * 2 the ask, 3 and 4 the bid, 6 the ask with an open position id and the bid without, and
         * any other type the bid or ask chosen by the linked position's posType 1 or 2. With no
         * linked position, or another posType, tvPl is left untouched here.
         */
        fun setOrderPlText(order: Trade) {
            val script: Symbol = order.script

            when (order.orderType) {
                1, 2 -> {
                    itemBinding.tvPl.text =
                        AppManager.getInstance().formatPrice(order.script.askWithSpread, script)
                    itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.askChangeStatus))
                }
                3, 4 -> {
                    itemBinding.tvPl.text =
                        AppManager.getInstance().formatPrice(order.script.bidWithSpread, script)
                    itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.bidChangeStatus))
                }
                6 ->
                    if (order.openPositionId > 0) {
                        itemBinding.tvPl.text =
                            AppManager.getInstance().formatPrice(order.script.askWithSpread, script)
                        itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.askChangeStatus))
                    } else {
                        itemBinding.tvPl.text =
                            AppManager.getInstance().formatPrice(order.script.bidWithSpread, script)
                        itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.bidChangeStatus))
                    }
                else -> {
                    if (order.posTicketID > 0) {
                        val positionTradeItem: Trade? =
                            AppManager.getInstance().getPositionByTicketId(order.posTicketID)
                        if (positionTradeItem != null) {
                            when (positionTradeItem.posType) {
                                1 -> {
                                    itemBinding.tvPl.text =
                                        AppManager.getInstance()
                                            .formatPrice(order.script.bidWithSpread, script)
                                    itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.bidChangeStatus))
                                }
                                2 -> {
                                    itemBinding.tvPl.text =
                                        AppManager.getInstance()
                                            .formatPrice(order.script.askWithSpread, script)
                                    itemBinding.tvPl.setTextColor(order.script.getTextColor(order.script.askChangeStatus))
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Select all positions
     *
     * @param position
     */

    fun selectAllPositions(position: Int) {
        // Flips the row at position (the position header) and copies its new flag to every row
        // with ticketID > 0; order rows keep their state. Example: header false, call, header and
        // all positions become true.
        mDiffer.currentList[position].isChecked = !mDiffer.currentList[position].isChecked
        mDiffer.currentList.forEach { obj: Trade ->
            if (obj.ticketID > 0) {
                obj.isChecked = mDiffer.currentList[position].isChecked
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Select profitable positions
     *
     * @param position
     */

    fun selectProfitablePositions(position: Int) {
        // Clears every row, headers and orders included, then checks only rows with pl > 0, so the
        // result is isChecked equal to pl > 0. Example: pl 12.5 checked, pl 0 unchecked.
        mDiffer.currentList.forEach { trade ->
            trade.isChecked = false
            if (trade.pl > 0) trade.isChecked =
                !trade.isChecked
        }
        notifyDataSetChanged()
    }


    /**
     * Select unprofitable positions
     *
     * @param position
     */

    fun selectUnprofitablePositions(position: Int) {
        // Same clearing pass, then checks only rows with pl < 0; rows at exactly zero stay
        // unchecked.
        mDiffer.currentList.forEach { trade ->
            trade.isChecked = false
            if (trade.pl < 0) trade.isChecked =
                !trade.isChecked
        }
        notifyDataSetChanged()
    }


    /**
     * Unselect all positions
     *
     * @param position
     */

    fun unselectAllPositions(position: Int) {
        // Clears every row including the headers, so on redraw the order header's label goes back
        // to select_all.
        mDiffer.currentList.forEach { obj: Trade ->
            obj.isChecked = false
        }
        notifyDataSetChanged()
    }


    /**
     * Synchronized on the adapter, so concurrent callers build and submit their lists one at a
     * time.
     */
    @Synchronized
    fun setDeals(trades: List<Trade>) {
        val tradesList = ArrayList<Trade>()
        for (position in trades) {
            if (position.script.name.lowercase().contains(query.lowercase())) {
                // Copies the symbol's current ask and bid and the SL/TP strings onto the Trade
                // itself, so each submitted row carries the values as of this call.
                position.askWithSpread = position.script.askWithSpread
                position.bidWithSpread = position.script.bidWithSpread
                position.strSl = position.getStrSL()
                position.strTp = position.getStrTP()
                tradesList.add(position)
            }
        }
        // Scroll state is captured before the submission and restored only in the commit callback,
        // once the differ has applied the new rows.
        recyclerViewState = recyclerView.layoutManager?.onSaveInstanceState()
        mDiffer.submitList(tradesList) {
            recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
            // Each commit replaces filteredTrades with the latest snapshot.
            filteredTrades = tradesList
        }
    }


    /**
     * Get filter
     *
     * @return [Filter]
     */

    override fun getFilter(): Filter {
        // Each call returns a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text null through Kotlin's nullable toString, so
                // it is searched as a non-empty string.
                val charString: String = constraint.toString()
                // An empty constraint returns the source list and a non-empty one returns the
                // matches. publishResults submits the result on the main thread.
                val filteredList: ArrayList<Trade> = if (charString.isEmpty()) {
                    // The empty case returns the filteredTrades object itself, not a copy.
                    filteredTrades
                } else {
                    val filteringList = ArrayList<Trade>()
                    for (row in filteredTrades) {
                        // Case-insensitive substring match using Locale.ROOT; for example eur
                        // matches EURUSD.
                        if (row.script.name.lowercase(Locale.ROOT).contains(
                                charString.lowercase(Locale.ROOT)
                            )
                        ) {
                            filteringList.add(row)
                        }
                    }
                    filteringList
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            /**
             * Anything other than a list is ignored and non-Trade elements are dropped; this
             * submission has no commit callback, so neither scroll state nor filteredTrades
             * changes, and the next setDeals replaces the shown rows.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                (results?.values as? List<*>)?.let { list ->
                    mDiffer.submitList(list.filterIsInstance<Trade>())
                }
            }

        }
    }


    /**
     * Is sticky header
     *
     * @param position
     * @return true or false
     */

    override fun isStickyHeader(position: Int): Boolean {
        // An index at or past the end of the list returns false instead of throwing.
        if (position >= mDiffer.currentList.size) {
            return false
        }
        // Both the position header and the order header stick while scrolling; every other row
        // type does not.
        return when {
            mDiffer.currentList[position].itemType == DealsItemType.TYPE_POSITION_HEADER -> {
                true
            }
            else -> {
                mDiffer.currentList[position].itemType == DealsItemType.TYPE_ORDER_HEADER
            }
        }
    }

    /**
     * Order header holder
     *
     * @property itemBinding
     */

    class OrderHeaderHolder(val itemBinding: OrderHeaderItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * The label shows un_select_all while the header row is checked and select_all otherwise,
         * mirroring the flag the select button flips.
         */
        fun bind(header: Trade) {
            if (header.isChecked) {
                itemBinding.tvSelect.text =
                    ATraderApp.appContext.getString(R.string.un_select_all)
            } else {
                itemBinding.tvSelect.text =
                    ATraderApp.appContext.getString(R.string.select_all)
            }
        }
    }


    /**
     * Position header holder
     *
     * @property itemBinding
     */

    class PositionHeaderHolder(val itemBinding: PositionHeaderItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Select and close are hidden when the current server enables none of the close, hedge or
         * duplicate actions, the same rule that hides position checkboxes; the select label is
         * always set.
         */
        fun bind(header: Trade) {
            if (!ServersRepository.currentServer.showCloseItems &&
                !ServersRepository.currentServer.showHedgeItems &&
                !ServersRepository.currentServer.showDuplicateItems
            ) {
                itemBinding.tvSelect.visibility = View.GONE
                itemBinding.tvClose.visibility = View.GONE
            }
            itemBinding.tvSelect.text = ATraderApp.appContext.getString(R.string.select)
        }
    }


    /**
     * Empty view holder
     *
     * @property itemBinding
     */

    class EmptyViewHolder(val itemBinding: DealsEmptyItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * Nothing to bind; the layout alone forms the placeholder.
         */
        fun bind(trade: Trade) {

        }
    }

    /**
     * Show intro header
     */

    fun showIntroHeader() {
        // Shows the first collected target (the position header's select button) until the
        // SELECT_POSITION_INTRO_SEEN preference is true, and does nothing while no target has been
        // collected.
        if (!ATraderApp.prefs.pull("SELECT_POSITION_INTRO_SEEN", false)) {
            if (tapTargets.size > 0) {
                ATraderApp.mainActivity.showIntroScreens(tapTargets[0], ::introScreenClicked)
            }
        }
    }

    /**
     * Called when the user clicks an intro screen; both intro methods check this one key, so after
     * either is clicked neither is shown again.
     */
    internal fun introScreenClicked() {
        ATraderApp.prefs.push("SELECT_POSITION_INTRO_SEEN", true)
    }

    /**
     * Show intro position item
     */

    fun showIntroPositionItem() {
        // Shows the second collected target, normally the position row bound at position 1, and
        // needs at least two targets.
        if (!ATraderApp.prefs.pull("SELECT_POSITION_INTRO_SEEN", false)) {
            if (tapTargets.size > 1) {
                ATraderApp.mainActivity.showIntroScreens(tapTargets[1], ::introScreenClicked)
            }
        }
    }
}
