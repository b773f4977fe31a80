/*
 * Shows trading history in a RecyclerView: one row per record, followed by a single summary footer
 * that totals the rows on screen. Records arrive through setData into histories. getFilter narrows
 * them by currency name into historyFilterList, and that list drives the item count, the view
 * types, the row binding and the footer totals. The mode string passed to setData changes how each
 * row's wording, colors and visible fields look, and how the footer sums commission. The server
 * flag commissionAsPremium switches labels to premium wording and folds commissions into profit,
 * both in the rows and in the footer.
 */
package com.lanredor.arktrader.view.adapter

import android.annotation.SuppressLint
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.HistoryType
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.repository.FSRepository
import com.lanredor.arktrader.data.repository.HistoryRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.databinding.HistoryItemBinding
import com.lanredor.arktrader.databinding.HistorySummaryBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import java.math.BigDecimal
import java.util.Locale

/**
 * Rows read modes through the inner holder, so a mode change only shows after a rebind; setData
 * triggers that rebind itself. The values compared in this file are "CLASSIC_MODE", "DEALS_MODE",
 * "POSITION_MODE" and "ORDERS_MODE"; any other string falls through to the generic wording.
 */
class HistoryAdapter(
    private val histories: ArrayList<History> = ArrayList<History>(),
    private var modes: String = "CLASSIC_MODE"
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Starts as the very same list object as histories, so in-place changes from setData show up
     * here until a non-empty filter swaps in a separate list. From then on setData does not change
     * what is shown until the filter runs again.
     */
    private var historyFilterList = histories

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        /**
         * Regular history row bound by HistoryItemViewHolder.
         */
        const val TYPE_ITEM = 0
        /**
         * Summary row, always the last position, bound by HistorySummaryViewHolder.
         */
        const val TYPE_FOOTER = 1
    }

    /**
     * Inflates the binding that matches the view type without attaching it to parent, since
     * RecyclerView attaches it. Any type other than the two constants throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> HistoryItemViewHolder(
                HistoryItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            TYPE_FOOTER -> HistorySummaryViewHolder(
                HistorySummaryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * One extra position for the footer, so an empty or fully filtered-out list still has a count
     * of 1 and shows only the summary.
     */
    override fun getItemCount(): Int = historyFilterList.size + 1

    override fun getItemViewType(position: Int): Int {
        // The footer sits at the index just past the data. With 3 filtered items, positions 0 to 2
        // are rows and position 3 is the footer.
        return if (position == historyFilterList.size) TYPE_FOOTER else TYPE_ITEM
    }

    /**
     * The branch follows the holder class rather than the position. Only the item holder indexes
     * historyFilterList, so the footer index never reaches the list lookup.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HistoryItemViewHolder) {
            val history = historyFilterList[position]
            holder.bind(history)
        } else if (holder is HistorySummaryViewHolder) {
            // The footer gets the whole filtered list, so its totals follow the current search
            // text.
            holder.bind(historyFilterList, modes)
        }
    }

    /**
     * Replaces the contents of histories in place, keeping the same list object, and stores the
     * mode used by every later bind.
     */
    fun setData(list: List<History>, mode: String) {
        modes = mode
        // Locks on the same list that performFiltering locks on, because filtering runs on the
        // Filter's worker thread while this runs on the caller's thread.
        synchronized(histories) {
            histories.clear()
            histories.addAll(list)
        }
        Log.e("histories.size", "setData: histories.size " + histories.size)
        // A full rebind is needed because both the rows and the footer depend on the new list and
        // the new mode.
        notifyDataSetChanged()
    }

    /**
     * A new Filter is built on every call. Each instance reads the shared histories list and
     * writes historyFilterList only through publishResults.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint turns into the text "null" here, not into an empty string, so
                // it filters rather than showing everything.
                val charString = constraint.toString()
                // An empty search returns histories itself, not a copy, so historyFilterList is
                // shared with histories again after publishing.
                val filtered = if (charString.isEmpty()) histories
                else {
                    val filteredList = ArrayList<History>()
                    synchronized(histories) {
                    // Case-insensitive substring match on currencyName, using Locale.ROOT so the
                    // lowercase mapping does not vary with the device language. For example, "usd"
                    // matches "EURUSD" and "USDJPY".
                    histories
                        .filter {
                            (
                                    it.currencyName.lowercase(Locale.ROOT).contains(
                                        charString.lowercase(
                                            Locale.ROOT
                                        )
                                    )
                                    )
                        }
                        .forEach { filteredList.add(it) }
                    }
                    // A fresh list that holds only the matches, so later setData calls do not
                    // alter it.
                    filteredList
                }
                // historyFilterList is replaced only in publishResults, on the main thread.
                return FilterResults().apply { values = filtered }
            }

            /**
             * Runs on the main thread. The cast assumes that values is the ArrayList built in
             * performFiltering.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                historyFilterList = results?.values as ArrayList<History>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Declared inner so bind can read the adapter's current modes.
     */
    inner class HistoryItemViewHolder(private val itemBinding: HistoryItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        @SuppressLint("SetTextI18n")
        fun bind(history: History) {
            // Text color for neutral labels, white in night mode and black otherwise. It is used
            // for money rows with no signed meaning and for SL/TP rows.
            val appContext = ATraderApp.appContext
            //Day Night Colors
            val labelColors: Int = if (ATraderApp.prefs.pull(
                    "is_night_mode",
                    false
                )!!
            ) appContext.getColor(R.color.white) else appContext.getColor(
                R.color.black
            )

            itemBinding.apply {
                // A tap and a long press both toggle the lower details panel.
                clParent.isLongClickable = true
                // Returning true consumes the long press, so the tap listener does not also fire
                // and toggle the panel straight back.
                clParent.setOnLongClickListener {
                    if (layoutBottom.visibility == View.GONE) {
                        layoutBottom.visibility = View.VISIBLE
                        // The expanded flag lives on the History object so that a recycled holder
                        // restores the right panel state when this record binds again.
                        history.isExpanded = true
                    } else {
                        layoutBottom.visibility = View.GONE
                        history.isExpanded = false
                    }
                    true
                }

                clParent.setOnClickListener {
                    if (layoutBottom.visibility == View.GONE) {
                        layoutBottom.visibility = View.VISIBLE
                        history.isExpanded = true
                    } else {
                        layoutBottom.visibility = View.GONE
                        history.isExpanded = false
                    }
                }
                // On premium servers the commission label uses premium wording; the value shown
                // under it is the same commission field.
                if (ServersRepository.currentServer.commissionAsPremium) {
                    labelComm.text = appContext.getString(R.string.premium_label)
                } else {
                    labelComm.text = appContext.getString(R.string.label_comm)
                }
                // Resets these fields to "---" because holders are recycled. Only the branches
                // below that have real SL/TP values overwrite them.
                tvSl.text = "---"
                tvTp.text = "---"
                // The first matching case wins, so a balance transaction with an empty openDate
                // keeps its ticket and commission even in DEALS_MODE.
                when {
                    history.openDate.isEmpty() -> { //Balance Transaction
                        tvOpenTime.text = ""
                        tvTime.text = history.dateTime
                        tvTicket.text = history.id.toString()
                        tvCommission.text = history.commissionString
                    }

                    // Deals show a single time, without the open/close time prefixes.
                    modes == "DEALS_MODE" -> {
                        tvOpenTime.text = ""
                        tvTime.text = history.dateTime

                    }

                    else -> {
                        // Position rows show both the open time and the close time, each with its
                        // own label.
                        tvOpenTime.text = String.format(
                            "%s: %s",
                            appContext.getString(R.string.open_time_string), history.openDate
                        )
                        tvTime.text = String.format(
                            "%s: %s",
                            appContext.getString(R.string.close_time_string), history.dateTime
                        )
                    }
                }
                // Rows with an open date show the ticket plus the linked open position id, for
                // example "1052 (L-#1040)". The commission text depends on which of the two
                // commissions is non-zero.
                if (history.openDate.isNotEmpty()) {
                    tvTicket.text = """${history.id} (L-#${history.openPositionId})"""
                    // With both commissions non-zero, the row's own commission comes first and the
                    // opening commission follows in brackets after "O:".
                    if (history.commission != 0.0 && history.openPositionCommission != 0.0) {
                        tvCommission.text =
                            """${history.commissionString} (O: ${history.openPositionCommissionString})"""
                    } else if (history.commission != 0.0 && history.openPositionCommission == 0.0) {
                        tvCommission.text = history.commissionString
                    } else if (history.commission == 0.0 && history.openPositionCommission != 0.0) {
                        tvCommission.text = history.openPositionCommissionString
                    } else {
                        // When both commissions are zero, a commission equal to negative zero is
                        // shown as "0.00" so that no signed zero reaches the screen.
                        if (history.commission == -0.0)
                            tvCommission.text = "0.00"
                        else
                            tvCommission.text = history.commissionString
                    }
                }

                tvComment.text =
                    String.format("%s: %s", appContext.getString(R.string.history_comment), history.comment)
                // The comment line is hidden when there is no comment, so empty rows do not show a
                // bare label.
                if (history.comment.isEmpty()) tvComment.visibility = View.GONE else tvComment.visibility = View.VISIBLE

                // Declared var because the OPEN branch may extend it with the close amount.
                var amount = AppManager.instance.formatAmount(history.amount)
                val closeAmount = AppManager.instance.formatAmount(history.closeAmount)
                // Branches on the numeric history type. Types not listed here leave the name, P/L
                // and labels from the common setup above or from a previous bind.
                when (history.historyType) {
                    HistoryType.OPEN.value -> {
                        val color: Int
                        val type: String

                        // Only a case-insensitive "Buy" counts as buying; every other type value,
                        // including an empty one, is shown as sell in red.
                        if (history.type.equals("Buy", ignoreCase = true)) {
                            color = appContext.getColor(R.color.light_blue)
                            type = appContext.getString(R.string.buy)
                        } else {
                            color = appContext.getColor(R.color.color_red_price)
                            type = appContext.getString(R.string.sell)
                        }
                        // In deals and classic modes the volume shows opened and closed amounts
                        // together; for example, 1.00 opened and 0.50 closed reads "1.00/0.50".
                        if (modes == "DEALS_MODE" || modes == "CLASSIC_MODE") {
                            amount = "$amount/$closeAmount"
                        }
                        // Deals rows read as the currency name, then the side, the "in" marker in
                        // brackets and the amount.
                        if (modes == "DEALS_MODE") {
                            val typeIn = appContext.getString(R.string.type_in)
                            colorText(
                                history.currencyName + ", ",
                                "$type ($typeIn) $amount",
                                itemBinding.tvName, color
                            )
                        } else {

                            // Position and orders modes drop the "new" prefix. The text then
                            // starts with a space before the side.
                            val typeNew =
                                if (modes == "POSITION_MODE" || modes == "ORDERS_MODE") "" else appContext.getString(
                                    R.string.type_new
                                )
                            colorText(
                                history.currencyName + ", ",
                                "$typeNew $type $amount",
                                itemBinding.tvName, color
                            )
                        }
                        // In this branch the SL slot holds the open price; the label is changed to
                        // match further down.
                        tvSl.text = history.openPriceString
                        tvPl.text = ""
                        // Failures while filling the position values are caught and only logged,
                        // leaving the P/L blank and the close price at "---".
                        try {
                            Log.e("POSITION_MODE error", "bind:history.netClosePrice " + history.netClosePrice);
                            Log.e("POSITION_MODE error", "bind:history.symbol " + history.symbol);

                            if (modes == "POSITION_MODE") {
                                // Only POSITION_MODE fills the close price and profit here. It
                                // needs a non-null symbol and a numeric netClosePrice.
                                tvTp.text = AppManager.instance.formatPrice(
                                    history.netClosePrice.toDouble(),
                                    history.symbol!!
                                )
                                tvPl.text = AppManager.instance.formatHistoryMoney(
                                    BigDecimal(history.netProfit),
                                    history.userCurrencyBidPrice
                                )
                                // A profit of exactly 0.0 is colored red, the same as a loss.
                                if (history.netProfit > 0.0)
                                    tvPl.setTextColor(
                                        appContext.getColor(R.color.light_blue)
                                    )
                                else
                                    tvPl.setTextColor(
                                        appContext.getColor(R.color.color_red_price)
                                    )
                            }
                        } catch (e: Exception) {
                            Log.e("POSITION_MODE error", "bind: " + e.message);
                        }
                        // A comment containing "transfer" in any letter case replaces the whole
                        // name line with the transfer label and the amount, in red.
                        if (history.comment.contains("transfer", ignoreCase = true)) {
                            colorText(
                                history.currencyName + ", ",
                                appContext.getString(R.string.transfer) + " " + AppManager.instance.formatAmount(
                                    history.amount
                                ),
                                itemBinding.tvName, appContext.getColor(R.color.color_red_price)
                            )
                        }
                        // Labels and visibility are set explicitly on every bind because recycled
                        // holders may carry the DEALS_MODE layout from another row.
                        labelSl.text = appContext.getString(R.string.label_open_sl)
                        labelTp.text = appContext.getString(R.string.label_close_tp)
                        labelSl.visibility = View.VISIBLE
                        tvSl.visibility = View.VISIBLE
                        labelTp.visibility = View.VISIBLE
                        tvTp.visibility = View.VISIBLE
                        // Deals show just the one entry price, so the close/TP slot is hidden.
                        if (modes == "DEALS_MODE") {
                            labelSl.text = appContext.getString(R.string.price_txt)
                            labelTp.text = appContext.getString(R.string.price_txt)
                            labelSl.visibility = View.VISIBLE
                            tvSl.visibility = View.VISIBLE
                            labelTp.visibility = View.GONE
                            tvTp.visibility = View.GONE
                        }
                    }


                    HistoryType.CLOSE.value -> {
                        // Net profit for color and display. On premium servers both commissions
                        // are added to it, with "---" meaning no value; for example, if they parse
                        // to -1.5 and -0.5, a close profit of 10.0 becomes 8.0. The footer sums
                        // CLOSE rows the same way.
                        var netProfit = history.closeProfit
                        if (ServersRepository.currentServer.commissionAsPremium) {
                            if (!history.openPositionCommissionString.equals("---", ignoreCase = true)) {
                                netProfit += UtilsGeneral.doubleOrZero(history.openPositionCommissionString)
                            }
                            if (!history.commissionString.equals("---", ignoreCase = true)) {
                                netProfit += UtilsGeneral.doubleOrZero(history.commissionString)
                            }
                        }
                        if (netProfit > 0.0) {
                            tvPl.setTextColor(appContext.getColor(R.color.light_blue))
                        } else {
                            tvPl.setTextColor(appContext.getColor(R.color.color_red_price))
                        }
                        // Closed rows show the closed volume, not the opened amount that the outer
                        // variable holds.
                        val amount = AppManager.instance.formatAmount(history.closeAmount)
                        tvPl.text = AppManager.instance.formatHistoryMoney(
                            BigDecimal(netProfit), history.userCurrencyBidPrice
                        )
                        var type: String
                        var color: Int
                        if (history.type.equals("Buy", ignoreCase = true)) {
                            type = appContext.getString(R.string.buy)
                            color = appContext.getColor(R.color.light_blue)
                            // In orders and deals modes the closing side is shown reversed, so a
                            // closed Buy appears as a Sell in red. The history type check is
                            // always true inside this branch.
                            if ((modes == "ORDERS_MODE" && history.historyType == HistoryType.CLOSE.value) || modes == "DEALS_MODE") {
                                //Deals view handles Out as REVERSE action, (and enclosing brackets)
                                type = appContext.getString(R.string.sell)
                                color = appContext.getColor(R.color.color_red_price)
                            }
                        } else { //Sell or Sell Stop...
                            type = appContext.getString(R.string.sell)
                            color = appContext.getColor(R.color.color_red_price)
                            if ((modes == "ORDERS_MODE" && history.historyType == HistoryType.CLOSE.value) || modes == "DEALS_MODE") {
                                //Deals view handles Out as REVERSE action, (and enclosing brackets)
                                type = appContext.getString(R.string.buy)
                                color = appContext.getColor(R.color.light_blue)
                            }
                        }

                        if (modes == "DEALS_MODE") {
                            val typeOut = appContext.getString(R.string.out)
                            colorText(
                                history.currencyName + ", ", "$type ($typeOut) $amount",
                                itemBinding.tvName, color
                            )

                        } else {
                            // Orders mode drops the "close" prefix, matching how the OPEN branch
                            // drops "new".
                            val typeClose =
                                if (modes == "ORDERS_MODE") "" else appContext.getString(R.string.type_close)
                            colorText(
                                history.currencyName + ", ", "$typeClose $type $amount",
                                itemBinding.tvName, color
                            )
                        }

                        // Closed rows fill both slots, with the open price under the SL label and
                        // the close price under the TP label.
                        tvSl.text = history.openPriceString
                        tvTp.text = history.closePriceString
                        if (history.comment.contains("transfer", ignoreCase = true)) {
                            colorText(
                                history.currencyName + ", ", appContext.getString(R.string.transfer) + " " + amount,
                                itemBinding.tvName, appContext.getColor(R.color.color_red_price)
                            )
                        }
                        labelSl.text = appContext.getString(R.string.label_open_sl)
                        labelTp.text = appContext.getString(R.string.label_close_tp)
                        labelSl.visibility = View.VISIBLE
                        tvSl.visibility = View.VISIBLE
                        labelTp.visibility = View.VISIBLE
                        tvTp.visibility = View.VISIBLE
                        // Deals show only the exit price, so the open-price slot is hidden.
                        if (modes == "DEALS_MODE") {
                            labelTp.text = appContext.getString(R.string.price_txt)
                            labelSl.text = appContext.getString(R.string.price_txt)
                            labelSl.visibility = View.GONE
                            tvSl.visibility = View.GONE
                            labelTp.visibility = View.VISIBLE
                            tvTp.visibility = View.VISIBLE
                        }
                    }


                    HistoryType.MONEY.value -> {
                        // P/L starts as the signed amount. Credit-out and withdrawal rows
                        // overwrite it below with the negated amount.
                        tvPl.text = AppManager.instance.formatHistoryMoney(
                            BigDecimal(history.amount),
                            history.userCurrencyBidPrice
                        )
                        // Maps the raw type, matched case-sensitively, to a label and color.
                        // Adjustment keeps the neutral label color, and unknown types get an empty
                        // label.
                        var type: String = history.type
                        var color = labelColors
                        when (type) {
                            "CreditIn" -> {
                                type = appContext.getString(R.string.history_credit_in)
                                color = appContext.getColor(R.color.light_blue)
                            }

                            "CreditOut" -> {
                                type = appContext.getString(R.string.history_credit_out)
                                color = appContext.getColor(R.color.color_red_price)
                            }

                            "Deposit" -> {
                                type = appContext.getString(R.string.history_deposit)
                                color = appContext.getColor(R.color.light_blue)
                            }

                            "Withdrawal" -> {
                                type = appContext.getString(R.string.history_withdrawal)
                                color = appContext.getColor(R.color.color_red_price)
                            }

                            "Adjustment" -> {
                                type = appContext.getString(R.string.history_adjustment)
                            }

                            "Credit" -> {
                                type = appContext.getString(R.string.history_credit)
                                color = appContext.getColor(R.color.light_blue)
                            }

                            else -> {
                                type = ""
                            }
                        }
                        // A transfer appends the transfer label in brackets and turns the label
                        // blue, even for withdrawals. The withdrawal and credit-out checks below
                        // can turn it red again.
                        if (history.comment.contains("transfer", ignoreCase = true)) {
                            type = String.format(
                                "%s (%s)", type, appContext.getString(
                                    R.string.transfer
                                )
                            )
                            color = appContext.getColor(R.color.light_blue)
                        }

                        tvName.text = type
                        // This second pass matches case-insensitively, so a "creditout" type that
                        // missed the exact match above still gets its label, red color and negated
                        // amount. For example, a withdrawal of 100 is displayed from -100.
                        if (history.type.equals("CreditIn", ignoreCase = true)) {
                            tvName.text = appContext.getString(R.string.history_credit_in)
                            color = appContext.getColor(R.color.light_blue)
                        } else if (history.type.equals("CreditOut", ignoreCase = true)) {
                            tvName.text = appContext.getString(R.string.history_credit_out)
                            color = appContext.getColor(R.color.color_red_price)
                            tvPl.text = AppManager.instance.formatHistoryMoney(
                                BigDecimal(history.amount * -1.0),
                                history.userCurrencyBidPrice
                            )

                        } else if (history.type.equals(
                                "Withdrawal",
                                ignoreCase = true
                            )
                        ) {
                            color = appContext.getColor(R.color.color_red_price)
                            tvPl.text = AppManager.instance.formatHistoryMoney(
                                BigDecimal(history.amount * -1.0),
                                history.userCurrencyBidPrice
                            )
                        }
                        // Premium servers rename balance types with premium wording. This runs
                        // last, so it overrides the names set above and drops any transfer suffix.
                        if (ServersRepository.currentServer.commissionAsPremium) {
                            if (history.type.equals("Deposit", ignoreCase = true)) {
                                tvName.text = appContext.getString(R.string.history_advance)
                            }
                            if (history.type.equals("Withdrawal", ignoreCase = true)) {
                                tvName.text = appContext.getString(R.string.history_refund)
                            }
                            if (history.type.equals("CreditIn", ignoreCase = true)) {
                                tvName.text = appContext.getString(R.string.history_trust_in)
                            }
                            if (history.type.equals("CreditOut", ignoreCase = true)) {
                                tvName.text = appContext.getString(R.string.history_trust_out)
                            }
                        }
                        tvName.setTextColor(color)
                        try {
                            // The P/L color comes from the text's leading minus sign, so it agrees
                            // with the sign after the withdrawal and credit-out negation.
                            if (!tvPl.text.toString().startsWith("-")) {
                                tvPl.setTextColor(appContext.getColor(R.color.light_blue))
                            } else {
                                tvPl.setTextColor(appContext.getColor(R.color.color_red_price))
                            }
                        } catch (e: NumberFormatException) {
                            Log.d("tvPl", "e.message")
                        }
                        // Only the label texts are set here. Visibility and the SL/TP values stay
                        // as the common setup or an earlier bind left them.
                        labelTp.text = appContext.getString(R.string.label_close_tp)
                        labelSl.text = appContext.getString(R.string.label_open_sl)

                        if (modes == "DEALS_MODE") {
                            labelTp.text = appContext.getString(R.string.price_txt)
                            labelSl.text = appContext.getString(R.string.price_txt)
                        }

                    }

                    HistoryType.ENTRY.value, HistoryType.SLTP.value -> {
                        // Pending order and SL/TP change rows show a price only when it is above
                        // zero, and "---" otherwise.
                        tvSl.text =
                            if (history.orderSLPrice > 0.0) history.orderSLPriceString else "---"
                        tvTp.text =
                            if (history.orderTPPrice > 0.0) history.orderTpPrice else "---"
                        if (history.historyType == HistoryType.ENTRY.value) {
                            val type: String = history.type
                            val color: Int
                            val typeString: String
                            // Pending order types must match these exact strings. Limit and stop
                            // buys are blue, sells are red, and anything else gets an empty type
                            // in the label color.
                            when (type) {
                                "Buy Limit" -> {
                                    color = appContext.getColor(R.color.light_blue)
                                    typeString = appContext.getString(R.string.trade_buy_limit)
                                }

                                "Buy Stop" -> {
                                    color = appContext.getColor(R.color.light_blue)
                                    typeString = appContext.getString(R.string.trade_buy_stop)
                                }

                                "Sell Limit" -> {
                                    color = appContext.getColor(R.color.color_red_price)
                                    typeString = appContext.getString(R.string.trade_sell_limit)
                                }

                                "Sell Stop" -> {
                                    color = appContext.getColor(R.color.color_red_price)
                                    typeString = appContext.getString(R.string.trade_sell_stop)
                                }

                                else -> {
                                    color = labelColors
                                    typeString = ""
                                }
                            }
                            itemBinding.tvName.text =
                                """${history.currencyName}, $typeString $amount @${history.openPriceString}"""
                            // Replaces the plain text set just above with the two-color version.
                            colorText(
                                history.currencyName + ", ",
                                "$typeString $amount @${history.openPriceString}",
                                itemBinding.tvName,
                                color
                            )
                        } else {
                            // SL/TP change rows have no side, so the neutral label color is used.
                            val typeString = appContext.getString(R.string.history_sltp)
                            itemBinding.tvName.text =
                                """${history.currencyName}, $typeString $amount"""
                            colorText(
                                history.currencyName + ", ",
                                "$typeString $amount",
                                itemBinding.tvName,
                                labelColors
                            )
                        }
                        // Cleared first so that an active order shows no status carried over from
                        // a recycled row.
                        itemBinding.tvPl.text = ""
                        // A deleted order is treated as filled when its comment contains "filled"
                        // in any letter case; any other deleted order is shown as cancelled.
                        if (history.deleted) {
                            //Filled or Cancelled
                            if (history.comment.lowercase(Locale.getDefault()).contains("filled")) {
                                itemBinding.tvPl.text =
                                    appContext.getString(R.string.history_plDesc_filled)
                                itemBinding.tvPl.setTextColor(appContext.getColor(R.color.light_blue))
                            } else {
                                itemBinding.tvPl.text =
                                    appContext.getString(R.string.history_PLDesk_cancelled)
                                itemBinding.tvPl.setTextColor(appContext.getColor(R.color.color_red_price))
                            }
                        }
                    }
                }
                // Arabic right-aligns the name line. colorText also adds an opposite-alignment
                // span for the spanned text.
                if (AppManager.instance.currentLanguage().equals("ar", ignoreCase = true)) {
                    itemBinding.tvName.gravity = Gravity.RIGHT
                }

                //ITEM EXPANDED MANAGE ITS BOTTOM SECTION
                if (history.isExpanded) itemBinding.layoutBottom.visibility =
                    View.VISIBLE else itemBinding.layoutBottom.visibility = View.GONE
                // The reference price appears only on closed rows outside POSITION_MODE. Its
                // decimals come from the symbol, or 6 when there is no symbol; for example, 5
                // digits formats 1.2 as "1.20000".
                if (modes == "POSITION_MODE") {
                    itemBinding.tvRefPrice.visibility = View.GONE
                    itemBinding.labelRefPrice.visibility = View.GONE
                } else if (history.historyType == HistoryType.CLOSE.value) {
                    itemBinding.tvRefPrice.visibility = View.VISIBLE
                    itemBinding.labelRefPrice.visibility = View.VISIBLE
                    itemBinding.tvRefPrice.text = String.format(
                        Locale.US, "%." + (if (history.symbol == null) "6" else history.symbol!!.decimalDigits) + "f",
                        history.refCurrencyPrice
                    )
                } else {
                    itemBinding.tvRefPrice.visibility = View.GONE
                    itemBinding.labelRefPrice.visibility = View.GONE
                }
            }
        }

        /**
         * Colors the symbol name with the label color (black/white)
         * and the type and amount with the given color;
         * aligns the line to the opposite side for Arabic
         */
        private fun colorText(
            symbolName: String,
            typeAmount: String,
            textView: TextView,
            typeColor: Int
        ) {
            // The line is built from two separately colored spans. For example, "EURUSD, " and
            // "Buy 1.00" become "EURUSD,  Buy 1.00", with the name in the label color and the rest
            // in typeColor.
            val ssb = SpannableStringBuilder()
            // The added space sits outside the colored range, which covers only symbolName.length
            // characters.
            val spannableString1 = SpannableString("$symbolName ")

            //Day Night Colors
            val labelColors: Int = if (ATraderApp.prefs.pull(
                    "is_night_mode",
                    false
                )!!
            ) ATraderApp.appContext.getColor(R.color.white) else ATraderApp.appContext.getColor(
                R.color.black
            )
            spannableString1.setSpan(
                ForegroundColorSpan(labelColors),
                0, symbolName.length, 0
            )
            ssb.append(spannableString1)

            val spannableString2 = SpannableString(typeAmount)
            spannableString2.setSpan(
                ForegroundColorSpan(typeColor),
                0, spannableString2.length, 0
            )
            ssb.append(spannableString2)

            if (AppManager.instance.currentLanguage().equals("ar", ignoreCase = true)) {
                // The alignment span covers the whole built text, using exclusive bounds so text
                // appended later would not inherit it.
                ssb.setSpan(
                    AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // SPANNABLE keeps the spans attached to the stored text.
            textView.setText(ssb, TextView.BufferType.SPANNABLE)
        }
    }


    /**
     * A nested, not inner, class, so it cannot see the adapter's state. The list and mode come in
     * as arguments to bind.
     */
    class HistorySummaryViewHolder(private val itemBinding: HistorySummaryBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Totals the given rows into six sums and prints them with US number formatting. Any
         * exception replaces all six values with the ticket_id string resource.
         */
        @SuppressLint("SetTextI18n")
        fun bind(historyList: List<History>, modes: String) {
            Log.e("Count","Count ${historyList.size} $modes")
            try {
                FSRepository.mFs


                // Running totals, all starting at zero, so an empty list prints 0.00 for every
                // field.
                var profit = 0.0
                var credit = 0.0
                var deposit = 0.0
                var withdrawal = 0.0
                var adjustment = 0.0
                var commission = 0.0

                if (historyList.isNotEmpty()) {
                    for (history in historyList) {
                        // The numeric cases follow the comments beside them: open positions add
                        // the floating net profit, closed positions add the realised close profit,
                        // and balance rows go into their own totals by type.
                        when (history.historyType) {
                            1 -> //Open-Position
                                profit += history.netProfit
                            2 -> //Closed-Position
                                profit += history.closeProfit
                            // Credit is a net figure: CreditIn adds and CreditOut subtracts, so
                            // 500 in and 200 out prints 300.00. Balance types not listed here,
                            // such as "Credit", add to no total.
                            3 -> //Balance Transaction
                                if (history.type.equals("Deposit", ignoreCase = true)) deposit += history.amount else if (history.type.equals(
                                        "Withdrawal",
                                        ignoreCase = true
                                    )
                                ) withdrawal += history.amount else if (history.type.equals(
                                        "Adjustment",
                                        ignoreCase = true
                                    )
                                ) adjustment += history.amount else if (history.type.equals(
                                        "CreditIn",
                                        ignoreCase = true
                                    )
                                ) credit += history.amount else if (history.type.equals(
                                        "CreditOut",
                                        ignoreCase = true
                                    )
                                ) credit -= history.amount
                        }

                        // Matches the row display, where premium servers fold both commissions
                        // into a closed position's profit.
                        if ((ServersRepository.currentServer.commissionAsPremium) && (history.historyType == HistoryType.CLOSE.value)) {
                            if (!history.openPositionCommissionString.equals(
                                    "---",
                                    ignoreCase = true
                                )
                            ) profit += UtilsGeneral.doubleOrZero(
                                history.openPositionCommissionString
                            )
                            if (!history.commissionString.equals(
                                    "---",
                                    ignoreCase = true
                                )
                            ) profit += UtilsGeneral.doubleOrZero(
                                history.commissionString
                            )
                        }

                        // Commission is negated so that charges stored as negatives add up to a
                        // positive total. In POSITION_MODE the total also takes every record in
                        // HistoryRepository.mHistories linked to this row by openPositionId; for
                        // example, -1.0 of its own plus two linked -0.5 charges adds 2.0.
                        if (modes == "POSITION_MODE") {
                            commission += (-HistoryRepository.mHistories.filter { f -> f.openPositionId == history.id }
                                .sumOf { s -> s.commission })
                            commission += (-history.commission)
                        } else {
                            // Every other mode takes only the row's own commission, whatever its
                            // history type.
                            commission += (-history.commission)
                        }
                    }
                }

                // "%,12.2f" with Locale.US groups thousands with commas, rounds to two decimals
                // and left-pads to 12 characters; for example, 1234.5 prints as "    1,234.50".
                this.itemBinding.tvCredit.text = String.format(Locale.US, "%,12.2f", BigDecimal(credit))
                this.itemBinding.tvDeposit.text =
                    String.format(Locale.US, "%,12.2f", BigDecimal(deposit))
                this.itemBinding.tvWithdrawal.text =
                    String.format(Locale.US, "%,12.2f", BigDecimal(withdrawal))
                this.itemBinding.tvAdjustment.text =
                    String.format(Locale.US, "%,12.2f", BigDecimal(adjustment))
                this.itemBinding.tvProfit.text = String.format(Locale.US, "%,12.2f", BigDecimal(profit))
                this.itemBinding.tvCommission.text =
                    String.format(Locale.US, "%,12.2f", BigDecimal(commission))
                // Hides the commission block when the server asks for it. It is never made visible
                // again here, so a recycled footer stays hidden.
                if (ServersRepository.currentServer.hideTotalCommissions) this.itemBinding.clCommission.visibility = View.GONE
                // The premium labels set here are plain. setLabelCurrency then overwrites them
                // with signed versions whenever the user has a currency sign.
                if (ServersRepository.currentServer.commissionAsPremium) { //Use Premium terms instead of deposit/withdrawal
                    this.itemBinding.lblCredit.text = ATraderApp.appContext.getString(R.string.summary_trust)
                    this.itemBinding.lblDeposit.text = ATraderApp.appContext.getString(R.string.summary_advance)
                    this.itemBinding.lblWithdrawal.text = ATraderApp.appContext.getString(R.string.summary_refund)
                    this.itemBinding.lblAdjustment.text =
                        ATraderApp.appContext.getString(R.string.history_summary_adjustment)
                    this.itemBinding.lblCommission.text = ATraderApp.appContext.getString(R.string.premium_full)
                }
                setLabelCurrency()
            } catch (e: Exception) {
                e.printStackTrace()
                this.itemBinding.tvCredit.text = ATraderApp.appContext.getString(R.string.ticket_id)
                this.itemBinding.tvDeposit.text = ATraderApp.appContext.getString(R.string.ticket_id)
                this.itemBinding.tvWithdrawal.text = ATraderApp.appContext.getString(R.string.ticket_id)
                this.itemBinding.tvAdjustment.text = ATraderApp.appContext.getString(R.string.ticket_id)
                this.itemBinding.tvCommission.text = ATraderApp.appContext.getString(R.string.ticket_id)
                this.itemBinding.tvProfit.text = ATraderApp.appContext.getString(R.string.ticket_id)
            }
        }

        /**
         * Appends currency sign to all account related labels
         */
        fun setLabelCurrency() {
            // Labels change only when the user's currency sign is non-empty; otherwise they keep
            // their earlier text.
            val currentUser = AppManager.instance.currentUser()
            if (currentUser.currencySign.length > 0) {

                // Premium servers take label strings from different resources than the ones bind
                // sets just before.
                if (ServersRepository.currentServer.commissionAsPremium) { //Use Premium terms instead of deposit/withdrawal

                    this.itemBinding.lblProfit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_profit),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblCredit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_trust),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblDeposit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_advance),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblWithdrawal.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_refund),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblAdjustment.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_adjustment),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblCommission.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_premium),
                        currentUser.currencySign
                    )
                } else {
                    this.itemBinding.lblProfit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_profit),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblCredit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_credit),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblDeposit.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_deposit),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblWithdrawal.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_withdrawal),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblAdjustment.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_adjustment),
                        currentUser.currencySign
                    )
                    this.itemBinding.lblCommission.text = labelWithSign(
                        ATraderApp.appContext.getString(R.string.history_commission),
                        currentUser.currencySign
                    )
                }
            }
        }
        /**
         * The format resource receives the label as its first argument and the sign as its second,
         * so their order in the text is set by that resource.
         */
        private fun labelWithSign(label: String, sign: String): String {
            return String.format(ATraderApp.appContext.getString(R.string.currency_sign_format), label, sign)
        }
    }


    /**
     * Rebinds a single position in the filtered list, for example after a History object changes.
     * The footer is at index getSize().
     */
    fun refreshView(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Counts the filtered records only, without the footer that getItemCount adds.
     */
    fun getSize() = historyFilterList.size

}
