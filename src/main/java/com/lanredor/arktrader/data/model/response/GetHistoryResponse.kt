/*
 * History reply read by Gson: data lists History entries and defaults to an empty list, next to
 * httpStatus, the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.History

data class GetHistoryResponse(
    @SerializedName("data")
    val data: List<History> = emptyList(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
