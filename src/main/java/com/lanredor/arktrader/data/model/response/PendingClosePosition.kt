/*
 * Holds one pending request to close an open position, as Gson reads it from a JSON response; each
 * property is filled from the key named in its @SerializedName, and nothing here computes or
 * checks values.
 */
package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, and Gson leaves a field null when its key is absent, so callers must
 * handle null for each one, including id and openPositionId. requestedCreatedDate stays a raw
 * String with no date parsing. Equality compares all twenty-one properties.
 */
data class PendingClosePosition(
    @SerializedName("closeAmount") val closeAmount: Double?,
    @SerializedName("closeComment") val closeComment: String?,
    @SerializedName("closeCommission") val closeCommission: Double?,
    @SerializedName("closeProfit") val closeProfit: Double?,
    @SerializedName("closeRefCurrencyPrice") val closeRefCurrencyPrice: Double?,
    @SerializedName("currencyId") val currencyId: Int?,
    @SerializedName("currencyName") val currencyName: String?,
    @SerializedName("handlingMarkup") val handlingMarkup: Int?,
    @SerializedName("handlingModeType") val handlingModeType: Int?,
    @SerializedName("handlingValue") val handlingValue: Int?,
    @SerializedName("id") val id: Int?,
    @SerializedName("ipAddress") val ipAddress: String?,
    @SerializedName("marketOrderTypeId") val marketOrderTypeId: Int?,
    @SerializedName("methodType") val methodType: String?,
    @SerializedName("openPositionId") val openPositionId: Int?,
    @SerializedName("policyCommissionType") val policyCommissionType: Int?,
    @SerializedName("policyCommissionValue") val policyCommissionValue: Double?,
    @SerializedName("requestedClosePrice") val requestedClosePrice: Double?,
    @SerializedName("requestedCreatedDate") val requestedCreatedDate: String?,
    @SerializedName("roboDealerParameterType") val roboDealerParameterType: Int?,
    @SerializedName("userId") val userId: Int?
)
