/*
 * A user account record, filled from JSON by Gson field names, that builds display and sort labels
 * from its names and flags and can travel in an Android Parcel. fullName feeds accountString, and
 * both feed sortString, while demoOrLockedAccount builds a separate flag suffix. Parceling writes
 * and reads the fields in one fixed order that must match the constructor's parameter order.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.annotations.SerializedName

/**
 * isSelected is the only mutable field, and it is parceled like the rest.
 */
data class User(
    @SerializedName("parentId") val parentId: String = "",
    @SerializedName("firstName") val firstName: String = "",
    @SerializedName("lastName") val lastName: String = "",
    @SerializedName("genericPolicyId") val genericPolicyId: String = "",
    @SerializedName("accountId") val accountId: String = "",
    @SerializedName("userType") val userType: String = "",
    @SerializedName("tradingType") val tradingType: Int = 1,
    @SerializedName("locked") val locked: Boolean = false,
    @SerializedName("currencyPolicyId") val currencyPolicyId: String = "",
    @SerializedName("userName") val userName: String = "",
    @SerializedName("currencySign") val currencySign: String = "",
    @SerializedName("accountIdPrefix") val accountIdPrefix: String = "",
    @SerializedName("whiteLabel") val whiteLabel: Boolean = false,
    @SerializedName("demo") val demo: Boolean = false,
    @SerializedName("creditLoanPercentage") val creditLoanPercentage: Int = 0,
    @SerializedName("id") val id: String = "",
    @SerializedName("userCurrencyId") val userCurrencyId: String = "",
    @SerializedName("accountType") val accountType: Int = -1,
    var isSelected: Boolean= false
) : Parcelable {

    fun fullName(): String {
        // Falls back to userName only when both names are empty; otherwise the trim drops only the
        // ends, e.g. "Ann", "Lee", not demo gives "Ann Lee " and then "Ann Lee".
        return if (firstName.isEmpty() && lastName.isEmpty()) {
            userName
        } else {
            "$firstName $lastName ${if (demo) " (Demo)" else ""}".trim { it <= ' ' }
        }
    }

    fun accountString(): String {
        val name = fullName()
        // With prefix "AB", id "12" and name "Ann Lee", this yields "AB12: Ann Lee".
        return "$accountIdPrefix$accountId: $name"
    }

    fun sortString(): String {
        // userType "2" sorts by name alone and every other type by the account string; lowercasing
        // makes the ordering ignore case.
        val sortString = if (userType == "2") {
            fullName()
        } else {
            accountString()
        }
        return sortString.lowercase()
    }

    // Flag letters joined with "/", e.g. " (D/L)"
    fun demoOrLockedAccount() : String{
        Log.e("demoOrLockedAccount", "$demo $locked")
        // Letters are appended in the order D, L, W, C. For example, demo plus locked gives "DL",
        // which chunked(1) splits and joins as " (D/L)", and no flags give "".
        var demoOrLockedString = if (demo) "D" else ""
        if (locked) demoOrLockedString += "L"
        if (whiteLabel) demoOrLockedString += "W"
        if (accountType ==  2) demoOrLockedString += "C"
        return if (demoOrLockedString.isNotEmpty()) {
            " (${demoOrLockedString.chunked(1).joinToString("/")})"
        } else ""
    }

    fun isPhysical(): Boolean {
        // Only tradingType 2 counts as physical, so the default of 1 gives false.
        return tradingType == 2
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans go out as 1 or 0 ints, and this order must match createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parentId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(genericPolicyId)
        parcel.writeString(accountId)
        parcel.writeString(userType)
        parcel.writeInt(tradingType)
        parcel.writeInt(if (locked) 1 else 0)
        parcel.writeString(currencyPolicyId)
        parcel.writeString(userName)
        parcel.writeString(currencySign)
        parcel.writeString(accountIdPrefix)
        parcel.writeInt(if (whiteLabel) 1 else 0)
        parcel.writeInt(if (demo) 1 else 0)
        parcel.writeInt(creditLoanPercentage)
        parcel.writeString(id)
        parcel.writeString(userCurrencyId)
        parcel.writeInt(accountType)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                // Values are read positionally into the constructor. If a field is moved here or
                // in writeToParcel, every later value shifts into the wrong parameter.
                return User(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }
}
