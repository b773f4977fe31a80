/*
 * Retrofit callback for the account's currency policies, with no caller to notify. A 200 or 201
 * answer replaces CurrencyPolicyRepository.mCurrencyPolicyList and runs
 * setCurrencyPolicyToSymbols. GetCurrencyPolicies is posted last, so observers hear of it only
 * after both steps.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.CurrencyPolicyResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Currency policies of the account: stored, applied to the symbols (spread prices), announced.
 */
class CurrencyPolicyCallback : Callback<CurrencyPolicyResponse> {

    override fun onResponse(call: Call<CurrencyPolicyResponse>, response: Response<CurrencyPolicyResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            // A null body or null data replaces the old policies with an empty list rather than
            // keeping them.
            CurrencyPolicyRepository.mCurrencyPolicyList = response.body()?.data ?: emptyList()
            CurrencyPolicyRepository.setCurrencyPolicyToSymbols()
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetCurrencyPolicies", "")
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string())
        }
    }

    override fun onFailure(call: Call<CurrencyPolicyResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, null)
    }
}
