package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * A cash delivery request of the account. isChecked is the list's selection state.
 */
data class CashRequest(
    @SerializedName("requestId")
    override val requestId: Long = 0,
    @SerializedName("amount")
    override val amount: Double = 0.0,
    @SerializedName("comment")
    override val comment: String = "",
    override var isChecked: Boolean = false
) : AccountRequest
