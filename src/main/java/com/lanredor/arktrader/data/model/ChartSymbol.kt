package com.lanredor.arktrader.data.model

/**
 * Symbol as the chart page reads it (serialised with Gson).
 */
data class ChartSymbol(val name: String, val decimalDigits: Int)
