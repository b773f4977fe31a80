/*
 * Gson envelope carrying currency policies: data lists CurrencyPolicy entries and stays an empty
 * list when missing, beside httpStatus, the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.CurrencyPolicy

data class CurrencyPolicyResponse(
    @SerializedName("data")
    val data: List<CurrencyPolicy> = emptyList(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
