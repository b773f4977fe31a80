package com.lanredor.arktrader.data.model

/**
 * Wraps the already serialised ChartSymbol list, which the chart page receives as a string.
 */
data class ChartSymbols(val json: String)
