/*
 * Keeps amount units in a shared list and looks up a unit's factor or name by id. getAmountUnit
 * only starts an asynchronous request and passes the reply to an AmountUnitCallback.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.GetAmountUnitsResponse
import com.lanredor.arktrader.data.model.Unit
import retrofit2.Call

object AmountUnitRepository {

    var amountUnitList = ArrayList<Unit>()
    /**
     * Replaced on each getAmountUnit call, so it holds only the latest request.
     */
    private lateinit var mAmountUnitCall: Call<GetAmountUnitsResponse>

    // region Methods
    fun getAmountUnit() {
        mAmountUnitCall = RetrofitClient.apiInterface.getAmountUnit()
        mAmountUnitCall.enqueue(AmountUnitCallback())
    }

    fun getAmountUnitFactor(unitID: Int): Double? {
        // Takes the first match, so later duplicates of an id are ignored. Returns null when no
        // unit has the id.
        return amountUnitList.firstOrNull { it.unitId == unitID }?.unitFactor
    }

    fun getAmountUnitName(unitID: Int): String? {
        return amountUnitList.firstOrNull { it.unitId == unitID }?.unitName
    }
}
