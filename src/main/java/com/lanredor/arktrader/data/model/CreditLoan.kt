package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * A credit loan request of the account. isChecked is the list's selection state.
 */
data class CreditLoan(
    @SerializedName("requestId")
    val requestId: Long = 0,
    var isChecked: Boolean = false
)
