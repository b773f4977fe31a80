package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * Dealer policy of the account. hedgeCalculationTypeId: 1 netting, 2 larger side, 3 both sides.
 */
data class GenericPolicy(
    @SerializedName("enableESouq")
    val enableESouq: Boolean = false,
    @SerializedName("slideNews")
    val slideNews: String = "",
    @SerializedName("hedgeCalculationTypeId")
    val hedgeCalculationTypeId: Int = 1,
    @SerializedName("enableHedging")
    val enableHedging: Boolean = false
)
