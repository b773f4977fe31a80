/*
 * Retrofit callback for a chart request where only status 200 or 201 counts as success.
 * GetChartData is posted before the caller's onSuccess, so observers can redraw from the new
 * candles first. Other statuses and transport failures reach AppManager.showError with the
 * caller's callback.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.response.GetChartResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Candles of the chart symbol replace ChartDataRepository.candleList, then the caller is told.
 */
class ChartDataCallback(private val callBack: RequestCallBack) : Callback<GetChartResponse> {

    override fun onResponse(call: Call<GetChartResponse>, response: Response<GetChartResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            // Cleared before filling, so a null body or null data leaves the list empty instead of
            // holding the previous candles.
            ChartDataRepository.candleList.clear()
            response.body()?.data?.let { ChartDataRepository.candleList.addAll(it) }
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetChartData", "")
            callBack.onSuccess()
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string(), callBack)
        }
    }

    override fun onFailure(call: Call<GetChartResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, callBack)
    }
}
