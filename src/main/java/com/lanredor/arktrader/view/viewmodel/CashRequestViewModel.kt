package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.repository.CashRequestRepository
import com.lanredor.arktrader.utils.NotificationService
import java.util.Observer

/**
 * Publishes the account's cash (withdrawal) requests. setRequestList fetches them unless the repository already holds
 * the current account's list (setFetched(false) after an account switch forces a new fetch), with
 * the progress flag raised for the request and always lowered after it. Every reload of the
 * repository (after a new, changed or deleted request) posts GetCashReq and is republished.
 */
class CashRequestViewModel : ViewModel() {
    private val mRequestList: MutableLiveData<List<CashRequest>> = MutableLiveData(emptyList())
    val mShowProgressBar: MutableLiveData<Boolean> = MutableLiveData(false)
    val mShowApiError: MutableLiveData<String> = MutableLiveData()

    private val requestsObserver = Observer { _, _ ->
        mRequestList.postValue(ArrayList(CashRequestRepository.mCashRequests))
    }

    init {
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetCashReq", requestsObserver)
        setRequestList()
    }

    fun requestList(): LiveData<List<CashRequest>> = mRequestList

    fun setRequestList() {
        mShowProgressBar.postValue(true)
        CashRequestRepository.getCashRequests(false, object : RequestCallBack {
            override fun onSuccess(message: String) {
                mShowProgressBar.postValue(false)
                mRequestList.postValue(ArrayList(CashRequestRepository.mCashRequests))
            }

            override fun onFailure(th: Throwable) {
                mShowProgressBar.postValue(false)
                mShowApiError.postValue(th.message ?: "")
            }
        })
    }

    override fun onCleared() {
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetCashReq", requestsObserver)
        super.onCleared()
    }
}
