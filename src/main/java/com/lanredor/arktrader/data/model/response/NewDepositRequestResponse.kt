/*
 * Reply to new deposit requests, read by Gson: untyped data or null, with httpStatus, the success
 * flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

data class NewDepositRequestResponse(
    @SerializedName("data")
    val data: Any? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
