/*
 * Gson envelope for order cancellation: data holds one CancelOrderResult per order, or null when
 * absent, next to status, success and message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

data class CancelOrderResponse(
    @SerializedName("data")
    val data: List<CancelOrderResult>? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
