/*
 * Login reply: data is a ResponseData that defaults to ResponseData() when missing, with
 * httpStatus, the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("data")
    val data: ResponseData = ResponseData(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
