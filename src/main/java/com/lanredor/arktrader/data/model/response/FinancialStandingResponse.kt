/*
 * Gson envelope holding one FinancialStanding object as data, or null when the field is absent,
 * together with httpStatus, the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.FinancialStanding

data class FinancialStandingResponse(
    @SerializedName("data")
    val data: FinancialStanding? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
