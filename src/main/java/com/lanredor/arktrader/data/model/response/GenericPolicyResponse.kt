/*
 * Gson envelope holding a single GenericPolicy; when data is missing, the default GenericPolicy()
 * keeps it non-null, beside status, success and message.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.GenericPolicy

data class GenericPolicyResponse(
    @SerializedName("data")
    val data: GenericPolicy = GenericPolicy(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
