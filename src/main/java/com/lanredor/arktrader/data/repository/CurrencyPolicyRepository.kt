/*
 * Fetches the currency policies for the selected account and applies them to the symbols.
 * getCurrencyPolicy sends the request with a policy id and user type and passes the reply to
 * CurrencyPolicyCallback. setCurrencyPolicyToSymbols gives each symbol in SymbolsRepository its
 * matching policy from mCurrencyPolicyList, refreshes the symbol's bid and ask values, and saves
 * the symbols on an IO coroutine.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.response.CurrencyPolicyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call

object CurrencyPolicyRepository {

    var mCurrencyPolicyList: List<CurrencyPolicy> = ArrayList()
    private lateinit var mCurPolicyCall: Call<CurrencyPolicyResponse>

    // region Methods
    fun getCurrencyPolicy(callback: RequestCallBack) {
        // With no matching selected account, falls back to
        // FSRepository.mFs.clientCurrencyPolicyId.
        val currencyPolicyId: String = UserRepository.getUserAccount(ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", ""))?.currencyPolicyId
                ?: FSRepository.mFs.clientCurrencyPolicyId.toString()
        // With no selected account, the type comes from loginResponse. This throws if
        // loginResponse holds no value.
        val userType: String = UserRepository.getUserAccount(ATraderApp.prefs.pull("SELECTED_ACCOUNT_ID", ""))?.userType
                ?: UserRepository.loginResponse.value!!.data.userTypeId
        mCurPolicyCall = RetrofitClient.apiInterface.getCurrencyPolicy(currencyPolicyId, userType)
        mCurPolicyCall.enqueue(CurrencyPolicyCallback())
    }

    fun setCurrencyPolicyToSymbols() {
        for (symbol in SymbolsRepository.symbolsList) {
            // A symbol with no matching policy gets null, which clears any policy it had before.
            symbol.currencyPolicy = mCurrencyPolicyList.firstOrNull { it.currencyId == symbol.id }
            symbol.refreshBidAskValues()
        }
        // The database save runs in the background, so the method returns before the symbols are
        // stored.
        CoroutineScope(Dispatchers.IO).launch {
            async { SymbolsRepository.setSymbolsToDb() }
        }
    }

    fun getCurrencyPolicyById(symbolId: Int): CurrencyPolicy? {
        return mCurrencyPolicyList.firstOrNull { it.currencyId == symbolId }
    }

}
