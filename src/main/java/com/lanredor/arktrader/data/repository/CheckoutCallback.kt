/*
 * Retrofit callback for the checkout request. On status 200 or 201 the returned data is turned
 * into a message by SoukItemRepository.parseResponse. Other statuses and transport failures go to
 * AppManager.showError with the caller.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.model.response.CheckoutResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Checkout of the cart: the per-item messages go to the caller; a clean checkout empties the cart.
 */
class CheckoutCallback(private val callback: RequestCallBack) : Callback<CheckoutResponse> {

    override fun onResponse(call: Call<CheckoutResponse>, response: Response<CheckoutResponse>) {
        if (response.code() == 200 || response.code() == 201) {
            val message = SoukItemRepository.parseResponse(response.body()?.data ?: emptyList())
            // Only an empty message resets the souk items; any text keeps the cart as it was, and
            // the caller gets the message either way.
            if (message.isEmpty()) {
                SoukItemRepository.resetSoukItems()
            }
            callback.onSuccess(message)
        } else {
            AppManager.getInstance().showError(response.errorBody()?.string(), callback)
        }
    }

    override fun onFailure(call: Call<CheckoutResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, callback)
    }
}
