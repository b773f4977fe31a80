/*
 * Caches the logged-in user's deposit requests in a process-wide object and sends the create,
 * update and delete calls for them. A successful change queues a forced getDepositRequests, which
 * swaps in a new mDepositRequests and posts GetDepositReq. The change's callback runs before that
 * refresh lands. Statuses other than 200 and 201, and transport failures, go to
 * AppManager.showError with the callback.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.DepositRequest
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.DeleteDepositRequestResponse
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse
import com.lanredor.arktrader.data.model.response.NewDepositRequestResponse
import com.lanredor.arktrader.data.model.response.UpdateDepositRequestResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Deposit requests of the selected account. The list is fetched once per account;
 * setFetched(false) after an account switch and every change force the next fetch.
 */
object DepositRequestRepository {
    /**
     * Assigned a fresh list on every fetch, so a reference kept from before goes stale; re-read it
     * when GetDepositReq is posted.
     */
    var mDepositRequests = ArrayList<DepositRequest>()
    /**
     * Changed only by a successful fetch, by setFetched and by reset. A failed forced fetch leaves
     * it true and keeps the old list in place.
     */
    private var fetched = false

    fun setFetched(isFetched: Boolean) {
        fetched = isFetched
    }

    /** Drops the cached requests on logout. */
    fun reset() {
        mDepositRequests.clear()
        fetched = false
    }

    /**
     * With fetched set and forceFetch false, this answers at once through callback.onSuccess and
     * sends nothing. Otherwise it asks for the requests of loggedInUserId as read now. A null
     * callback means errors reach showError with null.
     */
    fun getDepositRequests(forceFetch: Boolean = false, callback: RequestCallBack? = null) {
        if (fetched && !forceFetch) {
            callback?.onSuccess()
            return
        }
        RetrofitClient.apiInterface.getDepositRequests(AppManager.getInstance().loggedInUserId)
            .enqueue(object : Callback<GetDepositRequestResponse> {
                override fun onResponse(call: Call<GetDepositRequestResponse>, response: Response<GetDepositRequestResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // A null body or null data becomes an empty list that still marks the
                        // cache as fetched.
                        mDepositRequests = ArrayList(response.body()?.data ?: emptyList())
                        fetched = true
                        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetDepositReq", "")
                        callback?.onSuccess()
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<GetDepositRequestResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * Sends all forms in one NewDepositRequestModel and hands the parsed result to onSuccess.
     */
    fun newDepositRequest(forms: ArrayList<DataModel.DepositRequestForm>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.newDepositRequest(DataModel.NewDepositRequestModel(forms))
            .enqueue(object : Callback<NewDepositRequestResponse> {
                override fun onResponse(call: Call<NewDepositRequestResponse>, response: Response<NewDepositRequestResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // The data is used only if it is a List; anything else, or null, yields an
                        // empty message. Null entries are dropped before parseResponse, so data
                        // [a, null, b] is parsed as [a, b].
                        val message = (response.body()?.data as? List<*>)?.let { AppManager.getInstance().parseResponse(it.filterNotNull()) } ?: ""
                        // Only queued, so onSuccess below still sees the old mDepositRequests; the
                        // new list comes with GetDepositReq.
                        getDepositRequests(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<NewDepositRequestResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * Wraps the single form in a one-item list for UpdateDepositRequestModel; the reply is read
     * the same way as in newDepositRequest.
     */
    fun updateDepositRequest(form: DataModel.UpdateDepositRequestForm, callback: RequestCallBack) {
        RetrofitClient.apiInterface.updateDepositRequest(DataModel.UpdateDepositRequestModel(arrayListOf(form)))
            .enqueue(object : Callback<UpdateDepositRequestResponse> {
                override fun onResponse(call: Call<UpdateDepositRequestResponse>, response: Response<UpdateDepositRequestResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        val message = (response.body()?.data as? List<*>)?.let { AppManager.getInstance().parseResponse(it.filterNotNull()) } ?: ""
                        getDepositRequests(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<UpdateDepositRequestResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * Removes all given ids in one DeleteDepositRequestForm. Only the status code is checked, and
     * onSuccess carries no message.
     */
    fun deleteDepositRequests(ids: ArrayList<Long>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.deleteDepositRequest(DataModel.DeleteDepositRequestForm(ids))
            .enqueue(object : Callback<DeleteDepositRequestResponse> {
                override fun onResponse(call: Call<DeleteDepositRequestResponse>, response: Response<DeleteDepositRequestResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // Forced so the deleted requests leave the cache; it is started before
                        // onSuccess but finishes after it.
                        getDepositRequests(true)
                        callback.onSuccess()
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<DeleteDepositRequestResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }
}
