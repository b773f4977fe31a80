/*
 * Gson envelope returned when stop-loss or take-profit orders are created: data lists
 * SltpOrderForm results, null when absent, with status, success and message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.DataModel

data class CreateSltpResponse(
    @SerializedName("data")
    val data: List<DataModel.SltpOrderForm>? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
