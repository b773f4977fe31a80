/*
 * Keeps the logged-in user's history list in memory and refreshes it from the API on demand.
 * getHistories answers from the cached mHistories when forceFetch is false and the list is not
 * empty; otherwise it requests the range fromDate to toDate, replaces the list and then calls
 * onSuccess. On an error code or a failed request the error goes to AppManager.showError and the
 * callback is not called.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.History
import com.lanredor.arktrader.data.model.response.GetHistoryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HistoryRepository {
    private lateinit var mGetHistoriesCall: Call<GetHistoryResponse>

    var mHistories = ArrayList<History>()

    fun getHistories(fromDate: String, toDate: String, forceFetch: Boolean = true, callback: RequestCallBack) {
        if (mHistories.isNotEmpty() && !forceFetch) {
            // This uses the callback passed in by the current caller.
            callback.onSuccess()
            return
        }

        val loggedInUserId = AppManager.getInstance().loggedInUserId
        // With no logged-in user id the method returns without calling the callback, so the caller
        // gets no answer at all.
        if(loggedInUserId.isNullOrBlank())
            return

        mGetHistoriesCall = RetrofitClient.apiInterface.getHistories(loggedInUserId, fromDate, toDate, true)

        mGetHistoriesCall.enqueue(object : Callback<GetHistoryResponse> {
            override fun onResponse(call: Call<GetHistoryResponse>, response: Response<GetHistoryResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // The response replaces the whole list rather than adding to it.
                    mHistories = ArrayList(response.body()!!.data)
                    callback.onSuccess()
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<GetHistoryResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }
}
