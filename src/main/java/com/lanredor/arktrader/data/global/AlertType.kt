/*
 * typeFrom maps an ordinal back: 1 gives TYPE_FREQ, and out-of-range values such as -1 give
 * TYPE_PRICE.
 */
package com.lanredor.arktrader.data.global

/**
 * Kind of alert; travels as its ordinal in the extra "AlertType", read with default 0.
 */
enum class AlertType {
    TYPE_PRICE,
    TYPE_FREQ;

    companion object {
        fun typeFrom(i: Int): AlertType = values().getOrNull(i) ?: TYPE_PRICE
    }
}
