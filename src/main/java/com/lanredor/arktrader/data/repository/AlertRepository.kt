/*
 * Keeps the account's alerts in memory by chaining two requests: getPriceAlerts fetches the price
 * alerts and hands them to getFreqAlerts, which appends the frequency alerts, prepares each alert
 * and swaps in the combined list before notifying listeners. Every create, update and delete call
 * goes through changeCallback, which on 200 or 201 starts that reload and then reports a message
 * to the caller's RequestCallBack. Errors from either leg go to AppManager.showError, and a
 * failure in the second leg leaves mAlerts unchanged.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.model.DataModel
import com.lanredor.arktrader.data.model.response.DeleteFreqAlertResponse
import com.lanredor.arktrader.data.model.response.DeletePriceAlertResponse
import com.lanredor.arktrader.data.model.response.GetPriceAlertsResponse
import com.lanredor.arktrader.data.model.response.NewFrequentAlertResponse
import com.lanredor.arktrader.data.model.response.NewPriceAlertResponse
import com.lanredor.arktrader.data.model.response.UpdatePriceAlertResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Price alerts and frequency alerts (symbolType 0) of the selected account, in one list. Every
 * change reloads the list; GetAlerts is posted when it is replaced.
 */
object AlertRepository {
    /**
     * The shown code only ever assigns a new list here and never edits the old one, so a holder of
     * the previous reference keeps a consistent snapshot; it starts empty.
     */
    var mAlerts: MutableList<Alert> = ArrayList()

    /** Loads the price alerts, then the frequency alerts, and replaces mAlerts with both. */
    fun getPriceAlerts() {
        // Read once and passed to the second request, so both halves of the list are fetched for
        // the same user id.
        val userId = AppManager.getInstance().loggedInUserId
        RetrofitClient.apiInterface.getPriceAlerts(userId).enqueue(object : Callback<GetPriceAlertsResponse> {
            override fun onResponse(call: Call<GetPriceAlertsResponse>, response: Response<GetPriceAlertsResponse>) {
                // Only 200 and 201 count as success; any other status shows the raw error body and
                // skips the frequency request.
                if (response.code() == 200 || response.code() == 201) {
                    // A null body or data gives an empty price list, and the frequency alerts are
                    // still fetched.
                    getFreqAlerts(userId, ArrayList(response.body()?.data ?: emptyList()))
                } else {
                    AppManager.getInstance().showError(response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<GetPriceAlertsResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }

    /**
     * Second leg of the reload, called only from getPriceAlerts with the price alerts already in
     * hand.
     */
    private fun getFreqAlerts(userId: String, priceAlerts: ArrayList<Alert>) {
        RetrofitClient.apiInterface.getFreqAlerts(userId).enqueue(object : Callback<GetPriceAlertsResponse> {
            override fun onResponse(call: Call<GetPriceAlertsResponse>, response: Response<GetPriceAlertsResponse>) {
                if (response.code() == 200 || response.code() == 201) {
                    // Price alerts come first in the combined list; for example, 3 price and 2
                    // frequency alerts give 5 entries, of which the first 3 are price alerts.
                    val alerts = ArrayList<Alert>(priceAlerts)
                    alerts.addAll(response.body()?.data ?: emptyList())
                    // Both setters run on every alert before mAlerts is replaced, so the list that
                    // listeners read holds only prepared entries.
                    alerts.forEach {
                        it.setCurrency()
                        it.setAlertType()
                    }
                    mAlerts = alerts
                    // Posted after the assignment, so receivers that read mAlerts get the new
                    // list.
                    NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetAlerts", "")
                } else {
                    // On this path the fetched price alerts are dropped and mAlerts keeps its
                    // previous value.
                    AppManager.getInstance().showError(response.errorBody()?.string())
                }
            }

            override fun onFailure(call: Call<GetPriceAlertsResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }

    /**
     * Reports the joined per-alert messages ("" when all were accepted) and reloads the alerts.
     */
    private fun <T> changeCallback(callback: RequestCallBack, messages: (T?) -> String): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.code() == 200 || response.code() == 201) {
                    // The reload only starts here and completes asynchronously, so onSuccess below
                    // runs while mAlerts still holds the old list; GetAlerts marks when the new
                    // one is in.
                    getPriceAlerts()
                    callback.onSuccess(messages(response.body()))
                } else {
                    // Unlike the reload legs, errors here are also passed to the caller's
                    // callback.
                    AppManager.getInstance().showError(response.errorBody()?.string(), callback)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                AppManager.getInstance().showError(t, callback)
            }
        }
    }

    fun newPriceAlert(forms: ArrayList<DataModel.PriceAlertForm>, callback: RequestCallBack) {
        // All forms go in one request model, so several alerts are created by a single call.
        RetrofitClient.apiInterface.newPriceAlert(DataModel.NewPriceAlertRequestModel(forms))
            .enqueue(changeCallback<NewPriceAlertResponse>(callback) {
                AppManager.getInstance().parseResponse(it?.data ?: emptyList())
            })
    }

    fun newFreqAlert(forms: ArrayList<DataModel.FrequentAlertForm>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.newFreqAlert(DataModel.NewFreqAlertRequestModel(forms))
            .enqueue(changeCallback<NewFrequentAlertResponse>(callback) {
                AppManager.getInstance().parseResponse(it?.data ?: emptyList())
            })
    }

    fun updatePriceAlert(form: DataModel.UpdatePriceForm, callback: RequestCallBack) {
        // The single form is wrapped in a one-element list to fit the request model.
        RetrofitClient.apiInterface.updatePriceAlert(DataModel.UpdatePriceAlertRequestModel(arrayListOf(form)))
            .enqueue(changeCallback<UpdatePriceAlertResponse>(callback) {
                AppManager.getInstance().parseResponse(it?.data ?: emptyList())
            })
    }

    fun updateFreqAlert(form: DataModel.UpdateFreqAlertForm, callback: RequestCallBack) {
        // The reply uses the same type as creating frequency alerts.
        RetrofitClient.apiInterface.updateFreqAlert(DataModel.UpdateFreqAlertRequestModel(arrayListOf(form)))
            .enqueue(changeCallback<NewFrequentAlertResponse>(callback) {
                AppManager.getInstance().parseResponse(it?.data ?: emptyList())
            })
    }

    fun deletePriceAlerts(ids: ArrayList<Long>, callback: RequestCallBack) {
        // Deletions return no per-alert messages, so on success the caller always gets an empty
        // string.
        RetrofitClient.apiInterface.deletePriceAlerts(DataModel.DeletePriceAlertForm(ids))
            .enqueue(changeCallback<DeletePriceAlertResponse>(callback) { "" })
    }

    fun deleteFreqAlerts(ids: ArrayList<Long>, callback: RequestCallBack) {
        RetrofitClient.apiInterface.deleteFreqAlerts(DataModel.DeleteFreqAlertForm(ids))
            .enqueue(changeCallback<DeleteFreqAlertResponse>(callback) { "" })
    }
}
