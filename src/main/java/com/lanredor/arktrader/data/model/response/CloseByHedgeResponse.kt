/*
 * Gson envelope for closing positions by hedge: data lists the CloseByHedgeForm results, null when
 * absent, alongside httpStatus, the success flag and the server message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.DataModel

data class CloseByHedgeResponse(
    @SerializedName("data")
    val data: List<DataModel.CloseByHedgeForm>? = null,
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
