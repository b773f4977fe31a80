/*
 * Relies on SymbolsRepository already holding the symbols. Items are linked by currencyId only
 * when they arrive, and CatalogueItemComparator later reads item.currency.name. Every catalogue
 * answer also starts fresh branch and bank requests without waiting for them.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * E-souk catalogue: each item gets its symbol from currencyId, the catalogue and cart are rebuilt,
 * the branches and banks are loaded, and GetSoukItems is posted.
 */
class GetSoukItemsCallback(private val callBack: RequestCallBack?) : Callback<GetSoukItemsResponse> {

    override fun onResponse(call: Call<GetSoukItemsResponse>, response: Response<GetSoukItemsResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            val items = ArrayList(response.body()?.data ?: emptyList())
            // An item whose currencyId matches no symbol keeps whatever currency it already had.
            items.forEach { item ->
                SymbolsRepository.getSymbolById(item.currencyId)?.let { item.currency = it }
            }
            SoukItemRepository.soukList = items
            SoukItemRepository.resetSoukItems()
            BranchRepository.getBranches()
            BranchRepository.getBanks()
            // Posted before onSuccess, and before the branch and bank answers can arrive.
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetSoukItems", "")
            callBack?.onSuccess()
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string(), callBack)
        }
    }

    override fun onFailure(call: Call<GetSoukItemsResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, callBack)
    }
}
