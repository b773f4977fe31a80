package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * One row of the account history. historyType is a HistoryType value; type is the side ("Buy",
 * "Sell"), the money type ("Deposit", "Withdrawal"...) or the order type ("Buy Limit"...). An
 * empty openDate marks a balance transaction. The *String fields come formatted from the server,
 * "---" meaning none. modeType, netProfit and netClosePrice are set by the history screen;
 * isExpanded is the list's state.
 */
data class History(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("historyType") val historyType: Int = 0,
    @SerializedName("type") val type: String = "",
    @SerializedName("modeType") var modeType: String = "",
    @SerializedName("currencyName") val currencyName: String = "",
    @SerializedName("symbol") val symbol: Symbol? = null,
    @SerializedName("amount") val amount: Double = 0.0,
    @SerializedName("closeAmount") val closeAmount: Double = 0.0,
    @SerializedName("closePrice") val closePrice: Double = 0.0,
    @SerializedName("closeProfit") val closeProfit: Double = 0.0,
    @SerializedName("netProfit") var netProfit: Double = 0.0,
    @SerializedName("netClosePrice") var netClosePrice: Double = 0.0,
    @SerializedName("commission") val commission: Double = 0.0,
    @SerializedName("openPositionCommission") val openPositionCommission: Double = 0.0,
    @SerializedName("commissionString") val commissionString: String = "---",
    @SerializedName("openPositionCommissionString") val openPositionCommissionString: String = "---",
    @SerializedName("openPositionId") val openPositionId: Long = 0,
    @SerializedName("openDate") val openDate: String = "",
    @SerializedName("dateTime") val dateTime: String = "",
    @SerializedName("openPriceString") val openPriceString: String = "",
    @SerializedName("closePriceString") val closePriceString: String = "",
    @SerializedName("orderSLPrice") val orderSLPrice: Double = 0.0,
    @SerializedName("orderTPPrice") val orderTPPrice: Double = 0.0,
    @SerializedName("orderSLPriceString") val orderSLPriceString: String = "---",
    @SerializedName("orderTPPriceString") val orderTpPrice: String = "---",
    @SerializedName("refCurrencyPrice") val refCurrencyPrice: Double = 0.0,
    @SerializedName("userCurrencyBidPrice") val userCurrencyBidPrice: Double = 0.0,
    @SerializedName("comment") val comment: String = "",
    @SerializedName("deleted") val deleted: Boolean = false,
    var isExpanded: Boolean = false
)
