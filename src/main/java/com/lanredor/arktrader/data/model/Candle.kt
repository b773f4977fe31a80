package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * One bar of chart data for a symbol and period.
 */
data class Candle(
    @SerializedName("time")
    val time: String = "",
    @SerializedName("open")
    val open: Double = 0.0,
    @SerializedName("high")
    val high: Double = 0.0,
    @SerializedName("low")
    val low: Double = 0.0,
    @SerializedName("close")
    val close: Double = 0.0
)
