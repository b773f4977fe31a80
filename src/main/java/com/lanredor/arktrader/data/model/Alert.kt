/*
 * Holds one alert record that Gson reads from JSON and that can be passed in a Parcel. After
 * reading, setCurrency turns currencyId into a Symbol through SymbolsRepository, and setAlertType
 * sets itemType from alertConditionType.
 */
package com.lanredor.arktrader.data.model

import android.os.Parcelable
import com.lanredor.arktrader.data.global.AlertType
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * currency, itemType and isChecked keep their defaults until the helpers below run or a caller
 * sets them.
 */
@Parcelize
data class Alert(

        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("hitDate")
        var hitDate: String = "",
        @SerializedName("createdDate")
        var createdDate: String = "",
        @SerializedName("alertConditionType")
        val alertConditionType: Int = 0,
        @SerializedName("symbolType")
        val symbolType: Int = 0,
        @SerializedName("enable")
        val enable: Boolean = true,

        @SerializedName("userId")
        var userId: Int = 0,
        @SerializedName("currencyId")
        var currencyId: Int = 0,
        @SerializedName("frequency")
        var frequency: Int = 0,
        @SerializedName("price")
        var price: Double = 0.0,
        var currency: Symbol = Symbol(),
        var itemType: AlertType = AlertType.TYPE_PRICE,
        var isChecked: Boolean = false

) : Parcelable {
        // Looks up the symbol for currencyId; keeps the current one if none is found
        fun setCurrency(){
                val id = this.currencyId
                // The lookup can return null, so the result is checked before it is assigned.
                val currency = SymbolsRepository.getSymbolById(id)
                if(currency!=null)
                        this.currency = currency
        }
        fun setAlertType(){
                // Any positive alertConditionType gives TYPE_PRICE. Zero or a negative value gives
                // TYPE_FREQ. With the default of 0, calling this replaces the TYPE_PRICE default
                // with TYPE_FREQ.
                if(alertConditionType>0)
                        this.itemType = AlertType.TYPE_PRICE
                else
                        this.itemType = AlertType.TYPE_FREQ
        }
}
