/*
 * Pairs each server code with its label. priceTypeFrom looks up by code, so priceTypeFrom(2) gives
 * ASK and priceTypeFrom(7) falls back.
 */
package com.lanredor.arktrader.data.global

/**
 * Price a price alert watches: code 1 is the bid, 2 the ask (the alert's symbolType). Any other
 * code reads as BID, as the alert screen's own fallback does.
 */
enum class AlertPriceType(val value: Int, val type: String) {
    BID(1, "Bid"),
    ASK(2, "Ask");

    companion object {
        fun priceTypeFrom(i: Int): AlertPriceType = values().firstOrNull { it.value == i } ?: BID
    }
}
