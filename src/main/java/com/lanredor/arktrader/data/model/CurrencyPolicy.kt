/*
 * Holds one currency's trading policy, decoded from JSON through the Gson SerializedName keys, and
 * lets it pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel form a matched pair: writeToParcel writes all 33 properties in declaration order,
 * and the constructor reads them back positionally in that same order, so the two must change
 * together. Booleans travel as 1/0 ints. The one nullable field, amountJump, travels as a presence
 * flag followed by its value. jumpAmount turns amountJump into a step size that is never null.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Constructed with no arguments, a policy has spreadTypeId 2, limitOffsetTypeId and
 * stopOffsetTypeId 1, visible, sellOnly and buyOnly true, amountJump null, and zero everywhere
 * else. Only currencyId, sellOnly and buyOnly are var, so they can be reassigned after
 * construction.
 */
data class CurrencyPolicy(
    @SerializedName("currencyId") var currencyId: Int = 0,
    @SerializedName("spread") val spread: Double = 0.0,
    @SerializedName("spreadTypeId") val spreadTypeId: Int = 2,
    @SerializedName("spreadBalance") val spreadBalance: Double = 0.0,
    @SerializedName("requiredMargin") val requiredMargin: Double = 0.0,
    @SerializedName("requiredMarginTypeId") val requiredMarginTypeId: Int = 0,
    @SerializedName("limitOffset") val limitOffset: Double = 0.0,
    @SerializedName("stopOffset") val stopOffset: Double = 0.0,
    @SerializedName("visible") val visible: Boolean = true,
    @SerializedName("openCommissionTypeId") val openCommissionTypeId: Int = 0,
    @SerializedName("openCommissionValue") val openCommissionValue: Double = 0.0,
    @SerializedName("closedCommissionTypeId") val closedCommissionTypeId: Int = 0,
    @SerializedName("closedCommissionValue") val closedCommissionValue: Double = 0.0,
    @SerializedName("intraDayCommissionTypeId") val intraDayCommissionTypeId: Int = 0,
    @SerializedName("intraDayCommissionValue") val intraDayCommissionValue: Double = 0.0,
    @SerializedName("maximumAmountPerDeal") val maximumAmountPerDeal: Double = 0.0,
    @SerializedName("minimumAmountPerDeal") val minimumAmountPerDeal: Double = 0.0,
    @SerializedName("maximumQuantity") val maximumQuantity: Double = 0.0,
    @SerializedName("marketAutoBroker") val marketAutoBroker: Double = 0.0,
    @SerializedName("entryAutoBroker") val entryAutoBroker: Double = 0.0,
    @SerializedName("limitOffsetTypeId") val limitOffsetTypeId: Int = 1,
    @SerializedName("stopOffsetTypeId") val stopOffsetTypeId: Int = 1,
    @SerializedName("sellOnly") var sellOnly: Boolean = true,
    @SerializedName("buyOnly") var buyOnly: Boolean = true,
    @SerializedName("maximumValue") val maximumValue: Double = 0.0,
    @SerializedName("percentage") val percentage: Double = 0.0,
    @SerializedName("sellRequiredMargin") val sellRequiredMargin: Double = 0.0,
    @SerializedName("sellRequiredMarginType") val sellRequiredMarginType: Int = 0,
    @SerializedName("buyHoldingMargin") val buyHoldingMargin: Double = 0.0,
    @SerializedName("buyHoldingMarginType") val buyHoldingMarginType: Int = 0,
    @SerializedName("sellHoldingMargin") val sellHoldingMargin: Double = 0.0,
    @SerializedName("sellHoldingMarginType") val sellHoldingMarginType: Int = 0,
    @SerializedName("amountJump") val amountJump: Double? = null
) : Parcelable {

    // If amountJump is not provided, use minimumAmountPerDeal.
    val jumpAmount: Double
        get() = amountJump ?: minimumAmountPerDeal

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrencyPolicy> {
            override fun createFromParcel(source: Parcel) = CurrencyPolicy(source)
            // Gives an array of nulls sized for the caller to fill with unparcelled policies.
            override fun newArray(size: Int) = arrayOfNulls<CurrencyPolicy>(size)
        }
    }

    // Each read takes the next value in the order writeToParcel wrote it, so a reordered or
    // missing read shifts every later field. For example, visible comes back as an int, where 0
    // gives false and any other value gives true.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        // A non-zero flag means a Double follows; else null.
        if (parcel.readInt() == 0) null else parcel.readDouble()
    )

    // Returning 0 declares that the parcel holds no file descriptors.
    override fun describeContents(): Int = 0

    // The write order here fixes the layout that the Parcel constructor depends on, so any new
    // property must be added at the same position in both places.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currencyId)
        parcel.writeDouble(spread)
        parcel.writeInt(spreadTypeId)
        parcel.writeDouble(spreadBalance)
        parcel.writeDouble(requiredMargin)
        parcel.writeInt(requiredMarginTypeId)
        parcel.writeDouble(limitOffset)
        parcel.writeDouble(stopOffset)
        // Booleans are written as 1 or 0 so that the reader's "!= 0" test restores them.
        parcel.writeInt(if (visible) 1 else 0)
        parcel.writeInt(openCommissionTypeId)
        parcel.writeDouble(openCommissionValue)
        parcel.writeInt(closedCommissionTypeId)
        parcel.writeDouble(closedCommissionValue)
        parcel.writeInt(intraDayCommissionTypeId)
        parcel.writeDouble(intraDayCommissionValue)
        parcel.writeDouble(maximumAmountPerDeal)
        parcel.writeDouble(minimumAmountPerDeal)
        parcel.writeDouble(maximumQuantity)
        parcel.writeDouble(marketAutoBroker)
        parcel.writeDouble(entryAutoBroker)
        parcel.writeInt(limitOffsetTypeId)
        parcel.writeInt(stopOffsetTypeId)
        // sellOnly and buyOnly follow the int type ids immediately, matching the constructor's two
        // boolean reads after stopOffsetTypeId.
        parcel.writeInt(if (sellOnly) 1 else 0)
        parcel.writeInt(if (buyOnly) 1 else 0)
        parcel.writeDouble(maximumValue)
        parcel.writeDouble(percentage)
        parcel.writeDouble(sellRequiredMargin)
        parcel.writeInt(sellRequiredMarginType)
        parcel.writeDouble(buyHoldingMargin)
        parcel.writeInt(buyHoldingMarginType)
        parcel.writeDouble(sellHoldingMargin)
        parcel.writeInt(sellHoldingMarginType)
        // Write amountJump as nullable
        if (amountJump == null) {
            // A null writes only this 0 flag, so the reader consumes one int and no double.
            parcel.writeInt(0)
        } else {
            // For amountJump 0.5 the parcel gets 1 and then 0.5. Because amountJump is a val, it
            // smart-casts to a non-null Double here.
            parcel.writeInt(1)
            parcel.writeDouble(amountJump)
        }
    }
}
