/*
 * Fetches the generic policy for the selected account, or for the logged-in user when no account
 * is selected, and keeps it in memory for the rest of the app. getGenericPolicy fills
 * mGenericPolicy asynchronously, so until a successful response arrives isPolicyInitialized is
 * false, isEsoukEnabled returns false and getGenericPolicyInstance returns null. A successful
 * response also stores the eSouq flag in prefs, posts a notification when that flag is on, and
 * publishes the slide news through privateNews and its read-only view privateNewsLive.
 */
package com.lanredor.arktrader.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.api.ResponseData
import com.lanredor.arktrader.data.api.RetrofitClient
import com.lanredor.arktrader.data.model.GenericPolicy
import com.lanredor.arktrader.data.model.response.GenericPolicyResponse
import com.lanredor.arktrader.utils.NotificationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GenericPolicyRepository {
    private lateinit var mGenPolicyCall: Call<GenericPolicyResponse>
    private var mCallback: RequestCallBack? = null
    /**
     * Reading this directly before the first successful response throws
     * UninitializedPropertyAccessException, which is why the accessors below check isInitialized
     * first.
     */
    lateinit var mGenericPolicy: GenericPolicy

    /**
     * Receives Success carrying the slide news, or Error when the policy has no slide news;
     * postValue lets the network callback set it from any thread.
     */
    var privateNews: MutableLiveData<ResponseData<String>> = MutableLiveData();
    val privateNewsLive: LiveData<ResponseData<String>>
        get() {
            return privateNews
        }

    val isPolicyInitialized: Boolean
        get() = ::mGenericPolicy.isInitialized

    fun isEsoukEnabled() : Boolean {
        if (!::mGenericPolicy.isInitialized)
            return false;
        return mGenericPolicy.enableESouq;
    }

    fun getGenericPolicyInstance(): GenericPolicy? {
        return if (::mGenericPolicy.isInitialized) mGenericPolicy else null
    }

    fun getGenericPolicy() {
        // The user type comes from the account stored under SELECTED_ACCOUNT_ID; when no such
        // account is found it falls back to the login response, whose value must already be set or
        // the !! throws.
        val selectedAccount = UserRepository.getUserAccount(ATraderApp.prefs.pull<String>("SELECTED_ACCOUNT_ID", ""))
        val userType = selectedAccount?.userType
                ?: UserRepository.loginResponse.value!!.data.userTypeId
        val selectedAccountGenericPolicy = UserRepository.getUserAccount(ATraderApp.prefs.pull<String>("SELECTED_ACCOUNT_ID", ""))
        // Without a selected account, the policy id falls back to the client generic policy id
        // held in FSRepository.mFs, turned into a String for the request.
        val genericPolicyId = selectedAccountGenericPolicy?.genericPolicyId
                ?: FSRepository.mFs.clientGenericPolicyId.toString()
        // The field only ever holds the most recent call.
        mGenPolicyCall = RetrofitClient.apiInterface.getGenericPolicy(userType, genericPolicyId)
        mGenPolicyCall.enqueue(object : Callback<GenericPolicyResponse> {
            override fun onResponse(call: Call<GenericPolicyResponse>, response: Response<GenericPolicyResponse>) {
                // Only 200 and 201 count as success; every other code goes to showError with the
                // error body text.
                if (response.code() == 200 || response.code() == 201) {
                    mGenericPolicy = response.body()!!.data;
                    // The flag is kept in prefs under isEsouqEnabled as well as in the in-memory
                    // policy.
                    ATraderApp.prefs.push("isEsouqEnabled", mGenericPolicy.enableESouq)

                    if (mGenericPolicy.enableESouq) {
                        NotificationService.getInstance().postNotification("com.lanredor.arktrader.GetGenericPolicy", "")
                    }

                    if (mGenericPolicy.slideNews.isNotEmpty()) {
                        privateNews.postValue(ResponseData.Success(mGenericPolicy.slideNews));
                    } else
                        privateNews.postValue(ResponseData.Error("Error"));
                } else {
                    AppManager.getInstance().showError(response.errorBody()!!.string())
                }
            }

            override fun onFailure(call: Call<GenericPolicyResponse>, t: Throwable) {
                AppManager.getInstance().showError(t, null)
            }
        })
    }
}
