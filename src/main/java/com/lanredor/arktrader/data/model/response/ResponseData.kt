/*
 * Holds a record of string, flag and integer fields that Gson fills from the JSON keys named in
 * each SerializedName, and lets it travel between Android components as a Parcelable.
 * writeToParcel emits all 24 constructor values in declaration order. CREATOR.createFromParcel
 * reads them back by position into the same constructor, so adding, removing or reordering a
 * property means changing the constructor, writeToParcel and createFromParcel together.
 */
package com.lanredor.arktrader.data.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin code may build an instance while omitting any of them,
 * for example amountScaleValue becomes 4. forceChangePW and forceChangePw map to two distinct JSON
 * keys and are stored separately.
 */
data class ResponseData constructor(
    @SerializedName("parentId") val parentId: String="",
    @SerializedName("firstName") val firstName: String="",
    @SerializedName("lastName") val lastName: String="",
    @SerializedName("userTypeId") val userTypeId: String="",
    @SerializedName("serverGmtOffset") val serverGmtOffset: String="",
    @SerializedName("gmtOffset") val gmtOffset: String="",
    @SerializedName("userName") val userName: String="",
    @SerializedName("termsAccepted") val termsAccepted: Boolean=false,
    @SerializedName("demo") val demo: Boolean=false,
    @SerializedName("forceChangePW") val forceChangePW: Boolean=false,
    @SerializedName("id") val id: String="",
    @SerializedName("isMultiSession") val isMultiSession: Boolean=false,
    @SerializedName("amountScaleValue") val amountScaleValue: Int=4,
    @SerializedName("token") val token: String="",
    @SerializedName("canTransferMoney") val canTransferMoney: Boolean=false,
    @SerializedName("canTransferPosition") val canTransferPosition: Boolean=false,
    @SerializedName("forceChangePw") val forceChangePw: Boolean=false,
    @SerializedName("creditLoanPercentage") val creditLoanPercentage: Int=0,
    @SerializedName("enableCashDelivery") val enableCashDelivery: Boolean=false,
    @SerializedName("enableDepositRequest") val enableDepositRequest: Boolean=false,
    @SerializedName("redisKey") val redisKey: String="",
    @SerializedName("userCurrencyId") val userCurrencyId: String="",
    @SerializedName("twoFactorAuthenticationEnabled") val twoFactorAuthenticationEnabled: Boolean=false,
    @SerializedName("bankDetails") val bankDetails: String="",
    ) : Parcelable {

    // Writes strings and ints only, so a Boolean becomes an int. For example, termsAccepted = true
    // is written as 1, and readInt() != 0 turns it back into true.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parentId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(userTypeId)
        parcel.writeString(serverGmtOffset)
        parcel.writeString(gmtOffset)
        parcel.writeString(userName)
        parcel.writeInt(if (termsAccepted) 1 else 0)
        parcel.writeInt(if (demo) 1 else 0)
        parcel.writeInt(if (forceChangePW) 1 else 0)
        parcel.writeString(id)
        parcel.writeInt(if (isMultiSession) 1 else 0)
        // The two Int properties, amountScaleValue and creditLoanPercentage, are written raw and
        // read back with plain readInt() at their matching positions.
        parcel.writeInt(amountScaleValue)
        parcel.writeString(token)
        parcel.writeInt(if (canTransferMoney) 1 else 0)
        parcel.writeInt(if (canTransferPosition) 1 else 0)
        parcel.writeInt(if (forceChangePw) 1 else 0)
        parcel.writeInt(creditLoanPercentage)
        parcel.writeInt(if (enableCashDelivery) 1 else 0)
        parcel.writeInt(if (enableDepositRequest) 1 else 0)
        parcel.writeString(redisKey)
        parcel.writeString(userCurrencyId)
        parcel.writeInt(if (twoFactorAuthenticationEnabled) 1 else 0)
        parcel.writeString(bankDetails)
    }

    // Zero means the parcel carries no file descriptors, which holds because only strings and ints
    // are written.
    override fun describeContents(): Int {
        return 0
    }

    // Android locates the Parcelable creator through this field named CREATOR. Naming the
    // companion object CREATOR supplies that field.
    companion object CREATOR : Parcelable.Creator<ResponseData> {
        // Fields are read in the same order writeToParcel wrote them
        override fun createFromParcel(parcel: Parcel): ResponseData {
            // Each readString()!! throws NullPointerException if its slot holds null.
            // writeToParcel never writes null because every String property is non-nullable.
            return ResponseData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        /**
         * Slots start as null and are filled by the caller when an array of these records is
         * unparcelled.
         */
        override fun newArray(size: Int): Array<ResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
