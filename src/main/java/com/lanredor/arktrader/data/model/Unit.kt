package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * An amount unit: amounts of a symbol with this unit are shown and sent multiplied by unitFactor.
 * Inside this package the name shadows kotlin.Unit.
 */
data class Unit(
    @SerializedName("unitId")
    val unitId: Int = 0,
    @SerializedName("unitFactor")
    val unitFactor: Double = 0.0,
    @SerializedName("unitName")
    val unitName: String = ""
)
