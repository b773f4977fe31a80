/*
 * Gson payload listing trades pending open and pending close; either list is null when its key is
 * absent.
 */
package com.lanredor.arktrader.data.model.response

import com.lanredor.arktrader.data.model.Trade
import com.google.gson.annotations.SerializedName

data class ClientPendingOrdersDataData(
    @SerializedName("pendingClosePositions") val pendingClosePositions: List<Trade>?,
    @SerializedName("pendingOpenPositions") val pendingOpenPositions: List<Trade>?
)
