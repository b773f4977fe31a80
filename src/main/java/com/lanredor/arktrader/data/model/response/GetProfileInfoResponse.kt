/*
 * Wraps a profile response parsed by Gson and makes it Parcelable so it can pass between Android
 * components. writeToParcel has the nested profile form write itself first, then appends status,
 * success flag and message, and any change there needs a matching change in Creator. CREATOR is
 * the static field Android looks up to rebuild instances from a parcel.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable

import com.lanredor.arktrader.data.model.DataModel
import com.google.gson.annotations.SerializedName

data class GetProfileInfoResponse(

    @SerializedName("data")
    val data: DataModel.UserProfileForm,

    @SerializedName("httpStatus")
    val httpStatus: Int = 403,

    @SerializedName("success")
    val success: Boolean = false,

    @SerializedName("message")
    val message: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
        parcel.writeInt(httpStatus)
        // The boolean is stored as an int, 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(message)
    }

    class Creator : Parcelable.Creator<GetProfileInfoResponse> {
        /**
         * Reads in the same order writeToParcel wrote; a null message is read back as an empty
         * string.
         */
        override fun createFromParcel(parcel: Parcel): GetProfileInfoResponse {
            return GetProfileInfoResponse(
                DataModel.UserProfileForm.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<GetProfileInfoResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetProfileInfoResponse> = Creator()
    }
}
