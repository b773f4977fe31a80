/*
 * Pairs a server URL, which may be null, with a selected flag, and can be passed in a Parcel.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BalanceServer(
    @SerializedName("URL")
    val URL: String?,
    @Expose
    var selected: Boolean = false
): Parcelable
