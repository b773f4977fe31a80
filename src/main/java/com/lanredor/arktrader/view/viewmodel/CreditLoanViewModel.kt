package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.repository.CreditLoanRepository
import com.lanredor.arktrader.utils.NotificationService
import java.util.Observer

/**
 * Publishes the account's credit loan requests. setLoans fetches them unless the repository already holds
 * the current account's list (setFetched(false) after an account switch forces a new fetch), with
 * the progress flag raised for the request and always lowered after it. Every reload of the
 * repository (after a new, changed or deleted request) posts GetLoanReq and is republished.
 */
class CreditLoanViewModel : ViewModel() {
    private val mRequestList: MutableLiveData<List<CreditLoan>> = MutableLiveData(emptyList())
    val mShowProgressBar: MutableLiveData<Boolean> = MutableLiveData(false)

    private val requestsObserver = Observer { _, _ ->
        mRequestList.postValue(ArrayList(CreditLoanRepository.mCreditLoans))
    }

    init {
        NotificationService.getInstance().addObserver("com.lanredor.arktrader.GetLoanReq", requestsObserver)
        setLoans()
    }

    fun requestList(): LiveData<List<CreditLoan>> = mRequestList

    fun setLoans() {
        mShowProgressBar.postValue(true)
        CreditLoanRepository.getCreditLoans(false, object : RequestCallBack {
            override fun onSuccess(message: String) {
                mShowProgressBar.postValue(false)
                mRequestList.postValue(ArrayList(CreditLoanRepository.mCreditLoans))
            }

            override fun onFailure(th: Throwable) {
                // The repository has already shown the error.
                mShowProgressBar.postValue(false)
            }
        })
    }

    override fun onCleared() {
        NotificationService.getInstance().removeObserver("com.lanredor.arktrader.GetLoanReq", requestsObserver)
        super.onCleared()
    }
}
