/*
 * Describes a branch by id, name and address, with an enabled flag. Gson reads it from JSON, and
 * it can be passed in a Parcel.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Like Bank, this is not a data class, so it has no generated equals or copy.
 */
@Parcelize
class Branch (

        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("address")
        val address: String = "",
        @SerializedName("name")
        val name: String = "",
        @SerializedName("enable")
        val enable: Boolean = true
        ): Parcelable
