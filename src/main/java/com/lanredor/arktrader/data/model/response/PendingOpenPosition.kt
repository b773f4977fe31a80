/*
 * Holds one pending open position as read from a JSON response, with Gson binding each property to
 * the key named in its @SerializedName annotation. Every property is nullable, so a key missing
 * from the payload leaves that property null instead of failing parsing, and callers must
 * null-check before use.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The annotations pin the JSON keys, so a Kotlin property can be renamed without breaking parsing,
 * but editing an annotation string changes which key is read. The data class derives equals,
 * hashCode and copy from all properties. requestedCreatedDate stays a raw string. The Int-typed
 * fields make Gson throw on a fractional JSON number such as 1.5.
 */
data class PendingOpenPosition(
    @SerializedName("amount")
    val amount: Double?,
    @SerializedName("closedAmount")
    val closedAmount: Double?,
    @SerializedName("comment")
    val comment: String?,
    @SerializedName("currencyId")
    val currencyId: Int?,
    @SerializedName("currencyName")
    val currencyName: String?,
    @SerializedName("fullyClosed")
    val fullyClosed: Boolean?,
    @SerializedName("handlingMarkup")
    val handlingMarkup: Int?,
    @SerializedName("handlingModeType")
    val handlingModeType: Int?,
    @SerializedName("handlingValue")
    val handlingValue: Int?,
    @SerializedName("hasSLTP")
    val hasSLTP: Boolean?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("ipAddress")
    val ipAddress: String?,
    @SerializedName("managedAmount")
    val managedAmount: Double?,
    @SerializedName("marketOrderTypeId")
    val marketOrderTypeId: Int?,
    @SerializedName("methodType")
    val methodType: String?,
    @SerializedName("onHold")
    val onHold: Boolean?,
    @SerializedName("openCommission")
    val openCommission: Double?,
    @SerializedName("policyCommissionType")
    val policyCommissionType: Int?,
    @SerializedName("policyCommissionValue")
    val policyCommissionValue: Double?,
    @SerializedName("requestedCreatedDate")
    val requestedCreatedDate: String?,
    @SerializedName("requestedPrice")
    val requestedPrice: Double?,
    @SerializedName("roboDealerParameterType")
    val roboDealerParameterType: Int?,
    @SerializedName("userId")
    val userId: Int?
)
