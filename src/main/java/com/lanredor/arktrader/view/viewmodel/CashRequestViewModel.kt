/*
 * Fills in RequestListViewModel's hooks for cash requests. requests() reads the repository list,
 * fetchRequests asks the repository to fetch, and a failure becomes a message on mShowApiError.
 * init calls setRequestList once for the first load.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.repository.CashRequestRepository

/**
 * Publishes the account's cash (withdrawal) requests as RequestListViewModel does (reloads post GetCashReq); a
 * failed fetch also publishes its message on mShowApiError.
 */
class CashRequestViewModel : RequestListViewModel<CashRequest>("com.lanredor.arktrader.GetCashReq") {
    val mShowApiError: MutableLiveData<String> = MutableLiveData()

    init {
        setRequestList()
    }

    override fun requests(): List<CashRequest> = CashRequestRepository.mCashRequests

    override fun fetchRequests(callback: RequestCallBack) {
        CashRequestRepository.getCashRequests(false, callback)
    }

    override fun onRequestsFailed(th: Throwable) {
        // A throwable with no message still posts, as an empty string.
        mShowApiError.postValue(th.message ?: "")
    }
}
