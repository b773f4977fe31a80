/*
 * Caches the account's cash requests behind a fetched flag: getCashRequests calls the API only
 * when the flag is off or forceFetch is set, then stores the list, sets the flag, posts GetCashReq
 * and reports success. The new, update and delete calls each send one request and, on 200 or 201,
 * force a reload before telling their callback, so the callback fires while that reload is still
 * in flight. Every non-success status and every transport failure goes to AppManager.showError
 * with the caller's callback.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.CashRequest
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.DeleteCashResponse
import com.lanredor.arktrader.data.model.response.GetCashRequestsResponse
import com.lanredor.arktrader.data.model.response.NewCashRequestResponse
import com.lanredor.arktrader.data.model.response.UpdateCashResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Cash (withdrawal) requests of the selected account. The list is fetched once per account;
 * setFetched(false) after an account switch and every change force the next fetch.
 */
object CashRequestRepository {
    /**
     * A successful load replaces it with a fresh copy, while reset clears it in place.
     */
    var mCashRequests = ArrayList<CashRequest>()
    /**
     * Set true only after a successful load; a failed load leaves it as it was.
     */
    private var fetched = false

    /**
     * Passing false makes the next getCashRequests call go to the server even without forceFetch.
     */
    fun setFetched(isFetched: Boolean) {
        fetched = isFetched
    }

    /** Drops the cached requests on logout. */
    fun reset() {
        mCashRequests.clear()
        fetched = false
    }

    fun getCashRequests(forceFetch: Boolean = false, callback: RequestCallBack? = null) {
        // On a cache hit the callback succeeds at once and no notification is posted; for example,
        // a second call after a load with forceFetch false sends no request.
        if (fetched && !forceFetch) {
            callback?.onSuccess()
            return
        }
        RetrofitClient.apiInterface.getCashRequests(AppManager.getInstance().loggedInUserId)
            .enqueue(object : Callback<GetCashRequestsResponse> {
                override fun onResponse(call: Call<GetCashRequestsResponse>, response: Response<GetCashRequestsResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // A missing body or data stores an empty list and still marks the cache as
                        // fetched.
                        mCashRequests = ArrayList(response.body()?.data ?: emptyList())
                        fetched = true
                        // Posted before the callback, and only after a real load.
                        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetCashReq", "")
                        callback?.onSuccess()
                    } else {
                        // The flag and list stay as they were, so a later call tries again.
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<GetCashRequestsResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    fun newCashRequest(forms: ArrayList<DataModel.CashRequestForm>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.newCashRequest(DataModel.NewCashRequestModel(forms))
            .enqueue(object : Callback<NewCashRequestResponse> {
                override fun onResponse(call: Call<NewCashRequestResponse>, response: Response<NewCashRequestResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // The message is built from the per-form results before the reload starts.
                        val message = AppManager.getInstance().parseResponse(response.body()?.data ?: emptyList())
                        // The forced reload runs without a callback, so its outcome shows only
                        // through GetCashReq or showError.
                        getCashRequests(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<NewCashRequestResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    fun updateCashRequest(form: DataModel.UpdateCashRequestForm, callback: RequestCallBack) {
        // The single form is wrapped in a one-element list to fit the request model.
        RetrofitClient.apiInterface.updateCashRequest(DataModel.UpdateCashRequestModel(arrayListOf(form)))
            .enqueue(object : Callback<UpdateCashResponse> {
                override fun onResponse(call: Call<UpdateCashResponse>, response: Response<UpdateCashResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        val message = AppManager.getInstance().parseResponse(response.body()?.data ?: emptyList())
                        getCashRequests(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<UpdateCashResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    fun deleteCashRequests(ids: ArrayList<Long>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.deleteCashRequest(DataModel.DeleteCashRequestForm(ids))
            .enqueue(object : Callback<DeleteCashResponse> {
                override fun onResponse(call: Call<DeleteCashResponse>, response: Response<DeleteCashResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // The delete reply carries nothing used here, so the callback gets
                        // onSuccess with no message.
                        getCashRequests(true)
                        callback.onSuccess()
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<DeleteCashResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }
}
