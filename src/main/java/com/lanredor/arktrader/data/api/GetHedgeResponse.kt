/*
 * Gson model of the hedge lookup reply. Every field has a default, so Kotlin provides a
 * no-argument constructor and absent fields keep null or an empty message.
 */
package com.lanredor.arktrader.data.api

import com.google.gson.annotations.SerializedName

/**
 * Reply of ApiInterface.getHedge: for each symbol, the symbol that hedges it (null when none).
 */
data class GetHedgeResponse(
    @SerializedName("data")
    val data: List<HedgeSymbol>? = null,
    @SerializedName("message")
    val message: String = ""
)

data class HedgeSymbol(
    @SerializedName("symbolId")
    val symbolId: Int = 0,
    @SerializedName("hedgeOppositeSymbol")
    val hedgeOppositeSymbol: String? = null
)
