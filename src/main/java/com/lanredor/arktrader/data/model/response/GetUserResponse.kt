/*
 * User reply read by Gson: data lists User entries, null when absent, together with httpStatus,
 * the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.User

data class GetUserResponse(
    @SerializedName("data")
    val data: List<User>? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
