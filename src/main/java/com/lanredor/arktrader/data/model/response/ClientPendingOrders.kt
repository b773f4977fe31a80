/*
 * Gson envelope for a pending-orders reply: payload plus status fields, all nullable, so absent
 * JSON keys stay null.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * dto is typed Any?, so Gson fills it with a generic map, list or primitive.
 */
data class ClientPendingOrders(
    @SerializedName("data") val clientPendingOrdersData: ClientPendingOrdersDataData?,
    @SerializedName("dto") val dto: Any?,
    @SerializedName("httpStatus") val httpStatus: Int?,
    @SerializedName("message") val message: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("timestamp") val timestamp: Long?
)
