/*
 * NetDeal is a mutable summary of one side of a symbol's open positions, refilled from scratch
 * whenever it is summed again. clearData empties the totals, and the setters then fill them back
 * in. The detail string is a cached key built from symbolName, type and amount. It is rebuilt when
 * a setter is called with refresh true, or on the first netDealDetail read after the cache is
 * emptied. Assigning type or amount directly through the properties leaves the cached text as it
 * was until one of those two things happens.
 */
package com.lanredor.arktrader.data.model

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.PosType
import com.lanredor.arktrader.data.repository.SymbolsRepository
import java.math.BigDecimal
import java.util.Locale

/**
 * The open buy or the open sell exposure of one symbol, summed over its positions
 * (AppManager.initNetDeals). The two-argument setters refresh the deal's detail text, its key in
 * lists, when their flag is true.
 */
class NetDeal {
    var symbolId: Int = 0
    var symbolName: String? = null
    var symbolPipLocation: Int = 0
    var profitLoss: BigDecimal = BigDecimal.ZERO
    var commission: BigDecimal = BigDecimal.ZERO
    var netHedged: BigDecimal = BigDecimal.ZERO
    var userCurrencyAvgBid: BigDecimal = BigDecimal.ZERO
    var currenPrice: BigDecimal = BigDecimal.ZERO
    var netRequiredMargin: Double = 0.0
    var type: PosType = PosType.BUY
    var amount: BigDecimal = BigDecimal.ZERO
    var averageOpenPrice: BigDecimal = BigDecimal.ZERO
    var averageRefPrice: BigDecimal = BigDecimal.ZERO
    /**
     * The Trade rows that went into this deal; clearData empties the list, so it only holds the
     * positions of the latest summing.
     */
    val sourcePositions: ArrayList<Trade> = ArrayList()
    /**
     * Empty means "not built yet": netDealDetail builds it lazily, and clearData empties it again.
     */
    private var detail: String = ""

    /**
     * Looked up in the repository on every read, so it is null while symbolId is unknown there.
     */
    val symbol: Symbol?
        get() = SymbolsRepository.getSymbolById(symbolId)

    /**
     * Passing refresh false lets a caller set several fields and refresh only on the last call.
     * Otherwise the text is rebuilt from half-updated values.
     */
    fun setType(type: PosType, refresh: Boolean) {
        this.type = type
        if (refresh) refreshDetail()
    }

    fun setAmount(amount: BigDecimal, refresh: Boolean) {
        this.amount = amount
        if (refresh) refreshDetail()
    }

    fun setAverageOpenPrice(price: BigDecimal, refresh: Boolean) {
        averageOpenPrice = price
        if (refresh) refreshDetail()
    }

    fun setAverageRefPrice(price: BigDecimal, refresh: Boolean) {
        averageRefPrice = price
        if (refresh) refreshDetail()
    }

    /**
     * Taken from string resources, so the text, and therefore the detail key, follows the app's
     * language.
     */
    fun getPositionTypeText(): String {
        return ATraderApp.appContext.getString(if (type == PosType.BUY) R.string.buy else R.string.sell)
    }

    /** "<symbol>, <Buy|Sell> <amount>": the transfer screen finds a deal by its "<symbol>, <Buy|Sell>". */
    fun netDealDetail(): String {
        // Lazy build: only an empty cache is rebuilt here, so a stale non-empty text is returned
        // as it is.
        if (detail.isEmpty()) refreshDetail()
        return detail
    }

    private fun refreshDetail() {
        // With symbolName "EURUSD" and type SELL, the result is "EURUSD, " followed by the sell
        // resource text, a space and the formatted amount. A null name leaves the text starting
        // with ", ".
        detail = String.format(
            Locale.US, "%s, %s %s",
            symbolName ?: "", getPositionTypeText(), AppManager.instance.formatAmount(amount)
        )
    }

    /** Back to an empty deal before it is summed again. */
    fun clearData() {
        // symbolId, symbolName, symbolPipLocation and type are kept, so the deal still names the
        // same symbol and side after clearing.
        profitLoss = BigDecimal.ZERO
        commission = BigDecimal.ZERO
        netHedged = BigDecimal.ZERO
        userCurrencyAvgBid = BigDecimal.ZERO
        currenPrice = BigDecimal.ZERO
        netRequiredMargin = 0.0
        amount = BigDecimal.ZERO
        averageOpenPrice = BigDecimal.ZERO
        averageRefPrice = BigDecimal.ZERO
        sourcePositions.clear()
        detail = ""
    }
}
