/*
 * Cash-request list reply; CashRequestRepository copies data into its cache, and a missing field
 * leaves the default empty list, so nothing is null there.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.model.CashRequest

data class GetCashRequestsResponse(
    @SerializedName("data")
    val data: List<CashRequest> = emptyList(),
    @SerializedName("httpStatus")
    val httpStatus: Int = 0,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("message")
    val message: String = ""
)
