package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Result for one transferred position; an empty message means it went through.
 */
data class TransferPositionResult(
    @SerializedName("message")
    val message: String = ""
)
