package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * Secret and QR code ("data:image/png;base64,...") for setting up two-factor authentication.
 */
data class TwoFactorAuthData(
    @SerializedName("secretCode")
    val secretCode: String = "",
    @SerializedName("qrCodeImage")
    val qrCodeImage: String = ""
)
