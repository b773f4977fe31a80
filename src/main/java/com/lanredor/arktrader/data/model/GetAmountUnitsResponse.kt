/*
 * Gson envelope of an amount-units reply: a data list, the HTTP status, a success flag and a
 * message.
 */
package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

data class GetAmountUnitsResponse(
    @SerializedName("data")
    val data: List<Unit> = emptyList(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
