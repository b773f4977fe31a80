/*
 * Handles the reply to the branch list request. On a 200 or 201 reply it refills
 * BranchRepository.branchList with the enabled branches and posts the same GetSoukItems
 * notification as the bank callback. Error bodies and failures are passed to AppManager.
 */
package com.lanredor.arktrader.data.repository

import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.response.GetBranchesResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BranchGetBranchesCallback : Callback<GetBranchesResponse> {

    override fun onResponse(call: Call<GetBranchesResponse>, response: Response<GetBranchesResponse>) {
        // Only these two codes count as success; other codes show the error body.
        if (response.code() == 200 || response.code() == 201) {
            // region clear branches
            BranchRepository.branchList.clear()
            // endregion
            response.body()?.data?.let { branches ->
                branches.filter { it.enable }.let { BranchRepository.branchList.addAll(it) }
            }
            // Sent even if the body or its data is null, so listeners may see an empty branchList.
            NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetSoukItems", "")
        }else {
            AppManager.getInstance().showError(response.errorBody()!!.string())
        }


    }

    override fun onFailure(call: Call<GetBranchesResponse>, t: Throwable) {
        AppManager.getInstance().showError(t, null)
    }

}
