/*
 * Public settings reply: data is an ArrayList of key/value pairs, empty when missing, with
 * httpStatus, the success flag and the message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

data class PublicSettingsResponse(
    @SerializedName("data")
    val data: ArrayList<PublicSettingsData> = ArrayList(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
