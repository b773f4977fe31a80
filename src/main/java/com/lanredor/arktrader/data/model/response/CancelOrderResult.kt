package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Result for one cancelled order; an empty message means it was cancelled.
 */
data class CancelOrderResult(
    @SerializedName("orderID")
    val orderID: Long = 0,
    @SerializedName("message")
    val message: String = ""
)
