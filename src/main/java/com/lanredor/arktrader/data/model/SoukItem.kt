package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName
import com.lanredor.arktrader.data.global.SoukItemType

/**
 * An e-souk catalogue item of the symbol currencyId, with its picture at imageUrl. currency is resolved from currencyId after
 * parsing; itemType, selectedBranch and itemCount are the client's cart state.
 */
data class SoukItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("currencyId")
    val currencyId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("weight")
    val weight: Double = 0.0,
    @SerializedName("fee")
    val fee: Double = 0.0,
    @SerializedName("imageUrl")
    val imageUrl: String = "",
    var currency: Symbol = Symbol(),
    var itemType: SoukItemType = SoukItemType.TYPE_CATALOGUE,
    var selectedBranch: Int = 0,
    var itemCount: Int = 0
)
