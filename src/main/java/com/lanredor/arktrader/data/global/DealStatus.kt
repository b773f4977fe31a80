/*
 * Holds only the states before the second list arrives; there is no value for both fetched.
 */
package com.lanredor.arktrader.data.global

/**
 * How many of the two lists (open positions, SL/TP orders) have arrived since the last financial
 * standing fetch; the second one links the orders to their positions.
 */
enum class DealStatus {
    FETCHED_NOTHING,
    FETCHED_ONE
}
