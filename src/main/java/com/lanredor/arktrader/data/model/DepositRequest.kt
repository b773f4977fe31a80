package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * A deposit request of the account; bankId is the id of the Bank it was paid into.
 */
data class DepositRequest(
    @SerializedName("requestId")
    val requestId: Long = 0,
    @SerializedName("amount")
    val amount: Double = 0.0,
    @SerializedName("comment")
    val comment: String = "",
    @SerializedName("bankId")
    val bankId: Int = 0
)
