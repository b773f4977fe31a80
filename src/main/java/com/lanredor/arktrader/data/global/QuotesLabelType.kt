/*
 * Four plain states with no codes, identified only by name and ordinal.
 */
package com.lanredor.arktrader.data.global

/**
 * Holding label of a quote row: no holding, or the sign of the net P/L held in the symbol.
 */
enum class QuotesLabelType {
    NO_HOLDING,
    RAISED,
    DEPRESSED,
    NO_CHANGE
}
