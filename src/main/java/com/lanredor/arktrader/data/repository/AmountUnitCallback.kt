/*
 * Handles the amount-unit request: on 200 or 201 it clears AmountUnitRepository.amountUnitList and
 * refills it from the body, and otherwise it shows the error.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.GetAmountUnitsResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Amount units (lot factors and names) replace AmountUnitRepository's list.
 */
class AmountUnitCallback : Callback<GetAmountUnitsResponse> {

    override fun onResponse(call: Call<GetAmountUnitsResponse>, response: Response<GetAmountUnitsResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            // The list is cleared before adding, so a null body or data leaves it empty rather
            // than stale.
            AmountUnitRepository.amountUnitList.clear()
            response.body()?.data?.let { AmountUnitRepository.amountUnitList.addAll(it) }
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string())
        }
    }

    override fun onFailure(call: Call<GetAmountUnitsResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, null)
    }
}
