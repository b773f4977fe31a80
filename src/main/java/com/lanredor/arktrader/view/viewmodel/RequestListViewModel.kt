/*
 * Subclasses supply the repository calls, and this base turns them into LiveData. mRequestList
 * always receives a fresh ArrayList copy of requests(), whether the copy comes from a fetch's
 * callback or from the reload observer, so observers never hold the repository's own list. Every
 * value is posted, so callbacks and notifications may arrive on any thread. Two posts made before
 * the main thread runs deliver only the later value.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.utils.NotificationService
import java.util.Observer

/**
 * Publishes the account's requests of one kind (CashRequestViewModel, CreditLoanViewModel). setRequestList fetches
 * them unless the repository already holds the current account's list (setFetched(false) after an account switch
 * forces a new fetch), with the progress flag raised for the request and always lowered after it. Every reload of
 * the repository (after a new, changed or deleted request) posts [reloadNotification] and is republished.
 */
abstract class RequestListViewModel<T>(private val reloadNotification: String) : ViewModel() {
    /**
     * Starts as an empty list, so observers get a value before the first fetch ends.
     */
    private val mRequestList: MutableLiveData<List<T>> = MutableLiveData(emptyList())
    val mShowProgressBar: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * A java.util.Observer that ignores both the observable and the argument and simply re-reads
     * the repository.
     */
    private val requestsObserver = Observer { _, _ ->
        mRequestList.postValue(ArrayList(requests()))
    }

    init {
        // The service is a process-wide singleton, so this registration lasts until onCleared
        // removes it.
        NotificationService.getInstance().addObserver(reloadNotification, requestsObserver)
    }

    /** The repository's list. */
    protected abstract fun requests(): List<T>

    /** Asks the repository for the list, unless it already holds the current account's. */
    protected abstract fun fetchRequests(callback: RequestCallBack)

    /** A failed fetch, after the progress flag is lowered. */
    protected open fun onRequestsFailed(th: Throwable) {
        // The repository has already shown the error.
    }

    fun requestList(): LiveData<List<T>> = mRequestList

    fun setRequestList() {
        // Raised before the fetch starts; both callbacks lower it, so it never stays up after an
        // answer.
        mShowProgressBar.postValue(true)
        fetchRequests(object : RequestCallBack {
            // The message is ignored; the list is read back from the repository, which the fetch
            // has filled.
            override fun onSuccess(message: String) {
                mShowProgressBar.postValue(false)
                mRequestList.postValue(ArrayList(requests()))
            }

            override fun onFailure(th: Throwable) {
                mShowProgressBar.postValue(false)
                onRequestsFailed(th)
            }
        })
    }

    override fun onCleared() {
        // Removes the same observer instance that init added, so the singleton stops referencing
        // this view model.
        NotificationService.getInstance().removeObserver(reloadNotification, requestsObserver)
        super.onCleared()
    }
}
