/*
 * Caches the logged-in user's credit loan requests in a process-wide object and sends the loan
 * create, update and delete calls. Every change that succeeds queues a forced getCreditLoans,
 * which replaces mCreditLoans and posts GetLoanReq. The change's own callback fires before that
 * refresh returns. Statuses other than 200 and 201, and transport failures, all go through
 * AppManager.showError with the relevant callback.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.CreditLoan
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.DeleteLoanResponse
import com.lanredor.arktrader.data.model.response.GetLoanResponse
import com.lanredor.arktrader.data.model.response.NewLoanResponse
import com.lanredor.arktrader.data.model.response.UpdateLoanResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Credit loan requests of the selected account. The list is fetched once per account;
 * setFetched(false) after an account switch and every change force the next fetch.
 */
object CreditLoanRepository {
    /**
     * Replaced by a new list on each fetch but cleared in place by reset, so read it again after
     * GetLoanReq instead of keeping a reference.
     */
    var mCreditLoans = ArrayList<CreditLoan>()
    /**
     * Set to true only by a successful fetch or by setFetched. A failed fetch leaves it as it was,
     * so an earlier cached list keeps being served to unforced calls.
     */
    private var fetched = false

    fun setFetched(isFetched: Boolean) {
        fetched = isFetched
    }

    /** Drops the cached requests on logout. */
    fun reset() {
        mCreditLoans.clear()
        fetched = false
    }

    /**
     * When fetched is true and forceFetch is false, callback.onSuccess runs at once and no request
     * is sent. Otherwise the request uses loggedInUserId as read at this moment. With no callback,
     * a refresh is reported only through the notification, and its errors reach showError with a
     * null callback.
     */
    fun getCreditLoans(forceFetch: Boolean = false, callback: RequestCallBack? = null) {
        if (fetched && !forceFetch) {
            callback?.onSuccess()
            return
        }
        RetrofitClient.apiInterface.getCreditLoans(AppManager.getInstance().loggedInUserId)
            .enqueue(object : Callback<GetLoanResponse> {
                override fun onResponse(call: Call<GetLoanResponse>, response: Response<GetLoanResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // A null body or null data gives an empty list, which still counts as
                        // fetched.
                        mCreditLoans = ArrayList(response.body()?.data ?: emptyList())
                        fetched = true
                        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetLoanReq", "")
                        callback?.onSuccess()
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<GetLoanResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * All forms go in one NewCreditLoanModel. The returned data list becomes the onSuccess message
     * through AppManager.parseResponse.
     */
    fun newCreditLoan(forms: ArrayList<DataModel.CreditLoanForm>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.newCreditLoan(DataModel.NewCreditLoanModel(forms))
            .enqueue(object : Callback<NewLoanResponse> {
                override fun onResponse(call: Call<NewLoanResponse>, response: Response<NewLoanResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        val message = AppManager.getInstance().parseResponse(response.body()?.data ?: emptyList())
                        // Queued, not awaited: onSuccess runs with the old mCreditLoans still in
                        // place, and the refreshed list arrives later with GetLoanReq.
                        getCreditLoans(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<NewLoanResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * Wraps the single form in a one-item list for UpdateLoanModel; success is handled as in
     * newCreditLoan.
     */
    fun updateCreditLoan(form: DataModel.UpdateCreditLoanForm, callback: RequestCallBack) {
        RetrofitClient.apiInterface.updateCreditLoan(DataModel.UpdateLoanModel(arrayListOf(form)))
            .enqueue(object : Callback<UpdateLoanResponse> {
                override fun onResponse(call: Call<UpdateLoanResponse>, response: Response<UpdateLoanResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        val message = AppManager.getInstance().parseResponse(response.body()?.data ?: emptyList())
                        getCreditLoans(true)
                        callback.onSuccess(message)
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<UpdateLoanResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }

    /**
     * Deletes every listed id in one request and reports success without a message; the response
     * body is never read.
     */
    fun deleteLoanRequests(ids: ArrayList<Long>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.deleteCreditLoan(DataModel.DeleteLoanModel(ids))
            .enqueue(object : Callback<DeleteLoanResponse> {
                override fun onResponse(call: Call<DeleteLoanResponse>, response: Response<DeleteLoanResponse>) {
                    if (response.code() == 200 || response.code() == 201) {
                        // Forced refresh so the deleted requests drop out of mCreditLoans after
                        // onSuccess has run.
                        getCreditLoans(true)
                        callback.onSuccess()
                    } else {
                        AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                    }
                }

                override fun onFailure(call: Call<DeleteLoanResponse>, t: Throwable) {
                    AppManager.getInstance().showError(t, callback)
                }
            })
    }
}
