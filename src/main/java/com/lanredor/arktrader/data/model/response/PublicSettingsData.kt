package com.lanredor.arktrader.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * One public setting of the broker, e.g. "ClientPublicNews" or "disableSLTPOnEntry".
 */
data class PublicSettingsData(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("value")
    val value: String? = null
)
