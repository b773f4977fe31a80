/*
 * Handles the reply to the bank list request. On a 200 or 201 reply it replaces
 * BranchRepository.bankList with only the enabled banks and posts the GetSoukItems notification.
 * Any other reply or a failure goes to AppManager as an error.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.GetBanksResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BranchGetBanksCallback : Callback<GetBanksResponse> {

    override fun onResponse(call: Call<GetBanksResponse>, response: Response<GetBanksResponse>) {
        // Any other code, including other 2xx codes, is shown as an error.
        if (response.code() == 200 || response.code() == 201) {
            // region clear banks
            BranchRepository.bankList.clear()
            // endregion

            response.body()?.data?.let { banks ->
                banks.filter { it.enable }.let { BranchRepository.bankList.addAll(it) }
            }
            // Posted even when the body or its data is null, which leaves bankList empty.
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetSoukItems", "")
        }else {
            AppManager.getInstance().showError(response.errorBody()!!.string())
        }

    }

    override fun onFailure(call: Call<GetBanksResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, null)
    }

}
