/*
 * Describes a bank read from JSON through Gson, and can be passed in a Parcel.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A plain class rather than a data class, so two instances are equal only if they are the same
 * object.
 */
@Parcelize
class Bank (
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("details")
    val details: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("bankImageUrl")
    val bankImageUrl: String = "",
    @SerializedName("enable")
    val enable: Boolean = true

): Parcelable
