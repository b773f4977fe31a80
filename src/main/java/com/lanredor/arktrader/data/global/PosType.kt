/*
 * Codes start at 1, so each value is the ordinal plus one.
 */
package com.lanredor.arktrader.data.global

/**
 * Side of a position, as the server's posType code: 1 buy, 2 sell.
 */
enum class PosType(val value: Int) {
    BUY(1),
    SELL(2)
}
